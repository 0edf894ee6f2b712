/*
 * Supplies the image cells for the horizontal light-app grid that LightGridViewHolder builds, one
 * cell per ColumnResource. getView reuses a recycled cell through its tag holder and sizes it to
 * twice columnWidth wide by columnWidth tall. It then loads the entry's category image through the
 * Universal Image Loader singleton.
 */
package com.eldero.android.product.base.column.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;

import java.util.ArrayList;
import java.util.List;

public class LightGridAdapter extends BaseAdapter {
    private List<ColumnResource> items = new ArrayList<ColumnResource>();
    private int columnWidth = 0;//每一项的宽度
    private Context context;

    public LightGridAdapter(List<ColumnResource> items, Context context, int columnWidth) {
        this.items = items;
        this.context = context;
        this.columnWidth = columnWidth;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ColumnResource columnResource = items.get(position);
        LightGridItemHolder holder = null;
        // A new cell is inflated with no parent, so its layout params are set explicitly below on
        // every call.
        if (convertView == null) {
            holder = new LightGridItemHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.light_gridview_item_new, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.ll_item);
            holder.image = (ImageView) convertView.findViewById(R.id.img_light_gridview);
            convertView.setTag(holder);
        } else {
            holder = (LightGridItemHolder) convertView.getTag();
        }
        // This is applied to reused cells too, so every cell keeps the same size; with columnWidth
        // 210 a cell is 420 by 210.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(columnWidth * 2, columnWidth);
        holder.container.setLayoutParams(param);
        String url = columnResource.getCateimgUrl();
        // Replaces every "_middle" in the URL with "_source", so "a_middle.png" becomes
        // "a_source.png", and URLs without it load unchanged.
        if (url.contains("_middle")) {
            url = url.replace("_middle", "_source");
        }
        ImageLoader.getInstance().displayImage(url, holder.image);
        return convertView;
    }

    /**
     * The views are found once per inflated cell and kept in the cell's tag, so later calls can
     * reuse them.
     */
    class LightGridItemHolder {
        RelativeLayout container;//条目整体布局
        ImageView image;//图标
    }

}
