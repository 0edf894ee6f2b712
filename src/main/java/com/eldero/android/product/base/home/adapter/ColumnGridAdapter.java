/*
 * Binds a list of ColumnResource items to grid cells, each showing the item's resource name and an
 * icon that Glide loads from the item's image URL. getView inflates gov_tool_gridview_item only
 * when the grid offers no view to recycle. It stores the looked-up child views in a ViewHolder
 * kept as the view's tag, and rebinds text and image on every call. The list is held by reference,
 * so the adapter reflects whatever the caller's list holds.
 */
package com.eldero.android.product.base.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Same recycling pattern as ServiceGridAdapter, but over ColumnResource items with the
 * gov_tool_gridview_item layout. No layout params are forced on the item.
 */
public class ColumnGridAdapter extends BaseAdapter {
    private List<ColumnResource> items = new ArrayList<>();
    private Context context;
    private int columns;

    public ColumnGridAdapter(List<ColumnResource> items, Context context, int columns) {
        // The given list is stored as is, replacing the empty default, so later changes to it
        // appear once the grid is told the data changed.
        this.items = items;
        this.context = context;
        this.columns = columns;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not stay with its item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final ColumnResource item = items.get(position);
        View view = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so layout attributes on the XML root are not applied and
            // the grid gives the cell its default params.
            view = LayoutInflater.from(context).inflate(R.layout.gov_tool_gridview_item, null);
            viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.ll_item);
            viewHolder.nameView = (TextView) view.findViewById(R.id.coursename);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.imageView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        viewHolder.nameView.setText(item.getResourceName());
        // Glide replaces any load still pending on a recycled ImageView, so a late image from an
        // earlier position does not land in this cell.
        Glide.with(context).load(item.getCateimgUrl()).into(viewHolder.iconView);
        return view;
    }

    class ViewHolder {
        RelativeLayout itemLayout;
        TextView nameView;
        ImageView iconView;
    }
}
