/*
 * Adapts a list of ResourceEntity rows to a grid in which each cell shows the resource name and an
 * icon that Glide loads from the image URL. getView inflates gov_service_gridview_item only when
 * no recycled view is offered, and keeps the child views in a ViewHolder tag. On every bind it
 * resets the cell's layout params before it fills in text and image. The list is held by reference
 * from the constructor.
 */
package com.eldero.android.product.base.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldero.android.product.R;
import com.eldero.android.product.base.home.mvp.ResourceEntity;

import java.util.ArrayList;
import java.util.List;

public class ServiceGridAdapter extends BaseAdapter {
    private List<ResourceEntity> items = new ArrayList<>();
    private Context context;

    public ServiceGridAdapter(List<ResourceEntity> items, Context context) {
        this.items = items;
        this.context = context;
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
        // Position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final ResourceEntity item = items.get(position);
        View view = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // No parent is passed, so layout attributes on the XML root are dropped, and the
            // params set below make up for that.
            view = LayoutInflater.from(context).inflate(R.layout.gov_service_gridview_item, null);
            viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.ll_item);
            viewHolder.nameView = (TextView) view.findViewById(R.id.coursename);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.imageView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // AbsListView.LayoutParams is the params type a grid expects for its children; a fresh
        // object is built on every bind, whether the view is new or recycled.
        final AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //条目宽度填满父布局，高度随内容自适应
        viewHolder.itemLayout.setLayoutParams(params);
        viewHolder.nameView.setText(item.getResourceName());
        // Each call starts a new Glide load into the holder's ImageView, and that load supersedes
        // any earlier one on a recycled cell.
        Glide.with(context).load(item.getCateimgUrl()).into(viewHolder.iconView);
        return view;
    }

    class ViewHolder {
        RelativeLayout itemLayout;
        TextView nameView;
        ImageView iconView;
    }
}
