/*
 * Shows all light-app entries as one horizontal row of image cells inside a RecyclerView item.
 * bind first sizes the grid with updateLayout, which also sets columnWidth, and only then builds a
 * LightGridAdapter with that width. Tapping a cell opens JLWebviewCountActivity with the entry's
 * light-app URL and name.
 */
package com.eldero.android.product.base.column.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fenghj.android.utilslibrary.DensityUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.eldero.android.platform.widget.MyGridView;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLWebviewCountActivity;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;

import java.util.List;

public class LightGridViewHolder extends RecyclerView.ViewHolder {
    private MyGridView gridView;
    private LightGridAdapter adapter;
    private int columnWidth = 0;//每一项的宽度

    public LightGridViewHolder(View itemView) {
        super(itemView);
        gridView = (MyGridView) itemView.findViewById(R.id.light_grid);
    }

    /**
     * Each bind creates a fresh adapter and click listener, and the listener reads from the list
     * given here, so its positions match the cells just shown.
     */
    public void bind(final List<ColumnResource> list, final Context context) {
        this.updateLayout(list,  context);
        adapter = new LightGridAdapter(list, context,columnWidth);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                openLightApp(context, list, adapterView, view, position, id);
            }
        });
    }

    //设置GridView参数，绑定数据
    public void updateLayout(List<ColumnResource> list, Context context) {
        int size = list.size();
        // The width is a quarter of the screen width less 20 dp, for example 1080 / 4 - 60 = 210
        // pixels, and a cell is twice this wide.
        columnWidth = ScreenUtils.getScreenWidth() / 4 - DensityUtils.dp2px(20.0F);
        // Each column is twice columnWidth plus DensityUtils.dp2px(10.0F) of spacing. For example, with 210 and
        // 30, three items need 3 * 420 + 3 * 30 = 1350.
        int gridviewWidth = columnWidth * 2 * size + DensityUtils.dp2px(10.0F) * size;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(columnWidth * 2);
        gridView.setStretchMode(GridView.NO_STRETCH);
        // One column per entry keeps every entry in a single row, and with no entries both the
        // width and the column count are 0.
        gridView.setNumColumns(size);
    }

    /**
     * Casts context to Activity, so the grid must be bound with an Activity context; adapterView,
     * view and id are not used.
     */
    static void openLightApp(Context context, List<ColumnResource> list, AdapterView<?> adapterView, View view, int position, long id) {
        JLWebviewCountActivity.start((Activity)context, list.get(position).getLightappurl(), list.get(position).getResourceName(), "0", "0");
    }

}
