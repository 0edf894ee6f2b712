/*
 * Forwards the list view's load-more event to the message activity's loadNextPage; the private
 * constructor leaves the static create factory as the only way to obtain an instance.
 */
package com.eldero.android.product.application.activity;

import com.eldero.android.platform.widget.SingleLayoutListView;

final class AllMessageLoadMoreListener implements SingleLayoutListView.OnLoadListener {

    private final AllMessageActivity activity;

    private AllMessageLoadMoreListener(AllMessageActivity activity) {
        this.activity = activity;
    }

    public static SingleLayoutListView.OnLoadListener create(AllMessageActivity activity) {
        return new AllMessageLoadMoreListener(activity);
    }

    @Override
    public void onLoad() {
        activity.loadNextPage();
    }
}
