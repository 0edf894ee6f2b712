/*
 * Forwards grid item taps to HomeFragment.onColumnItemClick, together with the column list
 * captured when the listener was created, so each tap position is resolved against that list.
 */
package com.eldero.android.product.base.home;

import android.view.View;
import android.widget.AdapterView;

import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;

import java.util.List;

final class HomeItemClickListener implements AdapterView.OnItemClickListener {
    private final HomeFragment fragment;
    private final List<ColumnResource> columns;
    private HomeItemClickListener(HomeFragment fragment, List<ColumnResource> columns) {
        this.fragment=fragment;
        this.columns=columns;
    }
    /**
     * showGrid makes a new listener on each call, so taps index the latest column list.
     */
    public static AdapterView.OnItemClickListener create(HomeFragment fragment, List<ColumnResource> columns){
        return new HomeItemClickListener(fragment,columns);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        fragment.onColumnItemClick(columns, parent,view,position,id);
    }
}
