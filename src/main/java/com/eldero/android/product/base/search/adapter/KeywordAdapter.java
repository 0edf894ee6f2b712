/*
 * Shows search keywords in a plain list view, one text row per entry. setItems swaps the backing
 * list and triggers a redraw, and each row shows the entry's keyword string.
 */
package com.eldero.android.product.base.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.product.base.search.entity.SearchKeyword;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门关键字列表
 */
public class KeywordAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 until setItems is first called.
     */
    private List<SearchKeyword> items = new ArrayList<>();

    public void setItems(List<SearchKeyword> items) {
        // The caller's list is kept by reference, not copied. notifyDataSetChanged makes the list
        // view ask again for its count and rows.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reads the size straight from the current list, so setItems must be given a non-null
        // list.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across calls to setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is. The root of simple_list_item_1 is itself a
            // TextView, which is why the whole row can be cast to TextView to set its text.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(items.get(position).getKeyword());
        return convertView;
    }
}
