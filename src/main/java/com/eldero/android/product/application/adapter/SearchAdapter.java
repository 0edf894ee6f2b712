/*
 * Adapter that shows column resources as rows with an icon and a name. It stores a ViewHolder as
 * each row's tag, so recycled rows skip the view lookups. setItems keeps the caller's list and
 * refreshes the view, and getView binds each resource's name and category image.
 */
package com.eldero.android.product.application.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.column.data.ColumnInfo;
import com.eldero.android.product.base.ui.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SearchAdapter extends BaseAdapter {

    private Activity activity;
    private List<ColumnInfo.ColumnResource> items = new ArrayList<>();

    public SearchAdapter(Activity activity) {
        this.activity = activity;
    }
    /**
     * Unlike the other adapters, no placeholder is set here, so when the URL is "?" or "?null" a
     * recycled row keeps whatever image it last showed.
     */
    private void loadImage(ImageView imageView, String imageUrl) {
        if (!"?".equals(imageUrl) && !"?null".equals(imageUrl)) {
            ImageLoadHelper.display(imageUrl,imageView);
        }
    }

    /**
     * Stores the list reference itself; passing null makes getCount throw on the next refresh.
     */
    public void setItems(List<ColumnInfo.ColumnResource> items){
        this.items = items;
        this.notifyDataSetChanged();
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
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder ;


        ColumnInfo.ColumnResource info = items.get(position);

        // On first use of a row, this inflates it, finds both views once and attaches the holder
        // as the tag; recycled rows read the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.bianminsearch, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.im_bm_search);
            holder.label = (TextView) convertView.findViewById(R.id.tv_bm_search);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String imgurl = info.getCateimgUrl();//图片URL
        String name = info.getResourceName();

        holder.label.setText(name);

        loadImage(holder.icon, imgurl);

        return convertView;
    }

    private static class ViewHolder {
        private ImageView icon = null;
        private TextView label = null;
    }
}
