/*
 * Looks up child views by id and caches them in a SparseArray stored as the container's tag, so
 * repeated lookups skip findViewById.
 */
package com.eldero.android.platform.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * findViewById的使用
 */

public class ViewFinder {
    /**
     * 跟findViewById一样，加了缓存，提高效率
     * @param view  容器view
     * @param id    容器view中的UI组件的ID
     * @param <T>   返回类型，会自动转型为对应的类型控件
     * @return      返回对应类型的组件
     */
    public static <T extends View> T findCachedView(View view, int id) {
        // The container's tag must be unset or this cache; any other tag object makes this cast
        // fail. Ids that are not found are stored as null and searched again on each call.
        SparseArray<View> cachedViews = (SparseArray<View>) view.getTag();
        if (cachedViews == null) {
            cachedViews = new SparseArray<View>();
            view.setTag(cachedViews);
        }
        View cachedView = cachedViews.get(id);
        if (cachedView == null) {
            cachedView = view.findViewById(id);
            cachedViews.put(id, cachedView);
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller.
        return (T) cachedView;
    }
}
