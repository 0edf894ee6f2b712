/*
 * GridView that measures to the full height of all its rows rather than to a scrolling viewport.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度随内容展开、显示全部条目的GridView
 */
public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in a measure spec's size bits and leaves the two mode bits
        // free. With AT_MOST, GridView adds up its row heights up to that limit, so it reports its
        // whole content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
