/*
 * Shows all tab entries as one horizontal strip of text cells inside a RecyclerView item. bind
 * runs updateLayout first, which sets columnWidth, and then builds a TabGridAdapter with that
 * width. Taps are forwarded to the item click listener held by the holder. On Android M and later,
 * the grid's scroll changes go to the scroll listener, and ColumnRecyclerAdapter sets both
 * listeners when it creates the holder.
 */
package com.eldero.android.product.base.column.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fenghj.android.utilslibrary.DensityUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.eldero.android.platform.widget.MyGridView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;

import java.util.List;

public class TabGridViewHolder extends RecyclerView.ViewHolder {
    private MyGridView gridView;
    private TabGridAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private int columnWidth = 0;//每一项的宽度
    private View.OnScrollChangeListener scrollChangeListener;

    public TabGridViewHolder(View itemView) {
        super(itemView);
        gridView = (MyGridView) itemView.findViewById(R.id.tab_grid);
    }


    /**
     * Passes the tap on with the grid's own position, so the outer listener sees index 0 for the
     * first tab, and a listener must be set before the first tap.
     */
    final void handleItemClick(AdapterView parent, View view, int position, long id){
        itemClickListener.onItemClick(parent, view, position, id);
    }

    public void setScrollChangeListener(View.OnScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each bind makes a new adapter and click listener, so the strip always reflects the list
     * given here.
     */
    public void bind(List<ColumnResource> list, Context context) {
        this.updateLayout(list,  context);
        adapter = new TabGridAdapter(list, context,columnWidth);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                handleItemClick(adapterView, view, position, id);
            }
        });
        // View.setOnScrollChangeListener exists only from API 23, so older devices get no scroll
        // callbacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gridView.setOnScrollChangeListener(scrollChangeListener);
        }
    }

    //设置GridView参数，绑定数据
    public void updateLayout(List<ColumnResource> list, Context context) {
        int size = list.size();
        // For example, if getScreenWidth() returns 1080 and dp2px(20.0F) returns 60, each column is 1080 / 4 -
        // 60 = 210.
        columnWidth = ScreenUtils.getScreenWidth() / 4 - DensityUtils.dp2px(20.0F);
        // With dp2px(10.0F) at 30, five tabs give a width of (210 + 30) * 5 = 1200.
        int gridviewWidth = (columnWidth + DensityUtils.dp2px(10.0F)) * size;
        // The strip is a fixed 30 pixels tall and as wide as all the tabs plus their spacing, so
        // it can extend past the screen, as the 1200 against 1080 example shows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, 30);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(columnWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        // One column per tab keeps all the tabs in a single row.
        gridView.setNumColumns(size);
    }
}
