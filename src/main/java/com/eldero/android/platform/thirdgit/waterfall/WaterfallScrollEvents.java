package com.eldero.android.platform.thirdgit.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * List base that reports its scroll events to an {@link OnWaterfallScrollListener}, with this
 * list as the event source. Positions count header and footer rows, as in a ListView.
 */
public class WaterfallScrollEvents extends ListView {

    public WaterfallScrollEvents(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(final OnWaterfallScrollListener listener) {
        setOnScrollListener(listener == null ? null : new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(WaterfallScrollEvents.this, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listener.onScroll(WaterfallScrollEvents.this, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    public interface OnWaterfallScrollListener {
        /** scrollState: 0 idle, 1 touch scroll, 2 fling (the AbsListView values). */
        void onScrollStateChanged(WaterfallScrollEvents view, int scrollState);

        void onScroll(WaterfallScrollEvents view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
