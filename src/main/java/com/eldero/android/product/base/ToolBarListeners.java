package com.eldero.android.product.base;

import com.eldero.android.product.view.TopToolBar;

/**
 * Toolbar callbacks for WrapFragmentActivity.
 */
final class ToolBarListeners {

    private ToolBarListeners() {
    }

    /**
     * Back goes through onBackPressed, so it acts like the system back key (a push launch opens
     * home first).
     */
    static TopToolBar.ClickCallback backListener(final WrapFragmentActivity activity) {
        return new TopToolBar.ClickCallback() {
            @Override
            public void onClick() {
                activity.onBackPressed();
            }
        };
    }
}
