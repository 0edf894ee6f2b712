/*
 * A GridLayoutManager whose vertical scrolling can be switched off at runtime; all other behavior
 * is GridLayoutManager's own.
 */
package com.eldero.android.product.base.bianmin.mvp;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class MyGridLayoutManager extends GridLayoutManager {
    /**
     * Starts true, so the grid scrolls normally until setScrollable(false) is called.
     */
    private boolean isScrollAble = true;
    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
   // 重写使得recyclerView可以禁止滑动
    @Override
    public boolean canScrollVertically() {
        // While the flag is false this returns false without calling super.canScrollVertically().
        return isScrollAble && super.canScrollVertically();
    }

    /**
     * canScrollVertically reads this flag on each check, so a change applies from the next scroll
     * check onward.
     */
    public void setScrollable( boolean isScrollAble) {

        this.isScrollAble = isScrollAble;
    }
}
