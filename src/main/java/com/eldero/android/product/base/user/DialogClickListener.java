/*
 * Forwards a dialog button click to the owning fragment's clearCacheConfirm, passing the dialog
 * and the clicked button index unchanged. Instances come only from create, which binds each
 * listener to one fragment.
 */
package com.eldero.android.product.base.user;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    private final UserHomeFragment owner;

    private DialogClickListener(UserHomeFragment owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnClickListener create(UserHomeFragment owner) {
        return new DialogClickListener(owner);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.clearCacheConfirm(dialogInterface, i);
    }
}
