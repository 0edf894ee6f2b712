/*
 * Forwards a dialog button click, with the dialog and button index, to the static
 * UserHomeFragment.dismissDialog. It keeps no state, so the single instance returned by
 * getInstance can serve every dialog.
 */
package com.eldero.android.product.base.user;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    private static final DialogDismissListener INSTANCE = new DialogDismissListener();

    private DialogDismissListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        UserHomeFragment.dismissDialog(dialogInterface, i);
    }
}
