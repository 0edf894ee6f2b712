/*
 * Adapts the top toolbar's click callback to the message activity's back handling, so a toolbar
 * click takes the same path as the system back key; create is the only way to build one.
 */
package com.eldero.android.product.application.activity;

import com.eldero.android.product.view.TopToolBar;

final class AllMessageBackListener implements TopToolBar.ClickCallback {

    private final AllMessageActivity activity;

    private AllMessageBackListener(AllMessageActivity activity) {
        this.activity = activity;
    }

    public static TopToolBar.ClickCallback create(AllMessageActivity activity) {
        return new AllMessageBackListener(activity);
    }

    @Override
    public void onClick() {
        activity.onBackPressed();
    }
}
