/*
 * Forwards the list view's pull-to-refresh event to the message activity's reloadPage, keeping a
 * reference to that activity for as long as the list holds this listener.
 */
package com.eldero.android.product.application.activity;

import com.eldero.android.platform.widget.SingleLayoutListView;

final class AllMessageRefreshListener implements SingleLayoutListView.OnRefreshListener {

    private final AllMessageActivity activity;

    private AllMessageRefreshListener(AllMessageActivity activity) {
        this.activity = activity;
    }

    public static SingleLayoutListView.OnRefreshListener create(AllMessageActivity activity) {
        return new AllMessageRefreshListener(activity);
    }

    @Override
    public void onRefresh() {
        activity.reloadPage();
    }
}
