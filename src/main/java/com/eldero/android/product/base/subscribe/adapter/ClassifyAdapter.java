/*
 * A ListView adapter for subscription classifies that draws each classify name and highlights one
 * row. The row at selectedIndex gets the top_bg_color text colour and every other row gets gray.
 * Both setItems and setSelectedIndex store the new state and redraw the whole list.
 */
package com.eldero.android.product.base.subscribe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.platform.utils.ViewFinder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.mvp.entity.SubscribeClassify;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 订阅分类adapter
 */

public class ClassifyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount returns 0 before any data arrives; setItems then replaces it with
     * the caller's list rather than copying it.
     */
    private List<SubscribeClassify> items = new ArrayList<>();
    private int selectedIndex;

    public ClassifyAdapter(Context context) {
        this.context = context;
    }

    public List<SubscribeClassify> getItems() {
        return items;
    }

    /**
     * selectedIndex is not checked against the list size; an index outside it simply highlights no
     * row.
     */
    public void setItems(List<SubscribeClassify> items, int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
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
        SubscribeClassify item = items.get(position);
        if(convertView == null){
            // Only a new row is inflated; a recycled convertView is reused and re-coloured below.
            convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_classify_item, parent, false);
        }

        TextView textView = ViewFinder.findCachedView(convertView, R.id.classify_item_title);
        textView.setText(item.getClassname());
        // Colour is set on every bind, so a recycled row that was highlighted loses the highlight
        // when drawn at another position.
        int color = (selectedIndex == position)? ContextCompat.getColor(context, R.color.top_bg_color) : Color.parseColor("#999999");
        textView.setTextColor(color);

        return convertView;
    }
}
