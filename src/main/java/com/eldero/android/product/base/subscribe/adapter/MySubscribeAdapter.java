/*
 * A ListView adapter for the user's subscriptions that draws a pin marker, a title and an icon for
 * each item. getItems returns the live list rather than a copy. SubscribeMyListActivity removes
 * rows from it directly and then calls notifyDataSetChanged. setItems replaces the list with the
 * caller's list and redraws.
 */
package com.eldero.android.product.base.subscribe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.platform.utils.ImageLoader;
import com.eldero.android.platform.utils.ViewFinder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.mvp.bean.SubscribeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 我的订阅adapter
 */

public class MySubscribeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount returns 0 until setItems is called, and it is never null unless a
     * caller passes null.
     */
    private List<SubscribeInfo> items = new ArrayList<>();

    public MySubscribeAdapter(Context context) {
        this.context = context;
    }

    public List<SubscribeInfo> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself, so removals through getItems also change the caller's list.
     */
    public void setItems(List<SubscribeInfo> items) {
        this.items = items;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscribeInfo item = items.get(position);
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_my_infolist_item, parent, false);
        }

        TextView top = ViewFinder.findCachedView(convertView, R.id.my_subscribe_top);
        TextView title = ViewFinder.findCachedView(convertView, R.id.my_subscribe_title);
        ImageView icon = ViewFinder.findCachedView(convertView, R.id.my_subscribe_icon);

        // The pin marker shows for any non-zero topid and is hidden for 0, and it is set on every
        // bind so recycled rows stay correct.
        top.setVisibility((item.getTopid() == 0)? View.GONE : View.VISIBLE);
        title.setText(item.getResourcename());
        // The icon is requested again on every bind, including for recycled views.
        new ImageLoader.Builder().setImageView(icon).setUrl(item.getCateimgurl()).load();

        return convertView;
    }
}
