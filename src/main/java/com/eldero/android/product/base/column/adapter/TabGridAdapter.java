/*
 * Supplies the text cells of the horizontal tab strip that TabGridViewHolder builds, one cell per
 * ColumnResource. getView reuses recycled cells through their tag holder, sizes each cell to
 * columnWidth square and shows the entry's resource name. It paints the first tab's title and
 * underline in the app theme color.
 */
package com.eldero.android.product.base.column.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;

import java.util.ArrayList;
import java.util.List;

public class TabGridAdapter extends BaseAdapter {
    private List<ColumnResource> items = new ArrayList<ColumnResource>();
    private int columnWidth = 0;//每一项的宽度
    private Context context;

    public TabGridAdapter(List<ColumnResource> items, Context context, int columnWidth) {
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
        TabGridItemHolder holder = null;
        // New cells are inflated with no parent, so the size has to be applied below on every
        // call.
        if (convertView == null) {
            holder = new TabGridItemHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.tab_gridview_item_new, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.ll_item);
            holder.title = (TextView) convertView.findViewById(R.id.img_tab_gridview);
            holder.line = convertView.findViewById(R.id.tab_line);
            convertView.setTag(holder);
        } else {
            holder = (TabGridItemHolder) convertView.getTag();
        }
        // One grid column wide (columnWidth), columnWidth tall.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(columnWidth, columnWidth);
        holder.container.setLayoutParams(param);
        holder.title.setText(columnResource.getResourceName());
        // Only position 0 is given the theme color here, and no other branch sets the title or
        // line colors.
        if(position==0){
            holder.title.setTextColor(context.getResources().getColor(R.color.app_theme_color));
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.app_theme_color));
        }
        return convertView;
    }

    /**
     * The views are looked up once per inflated cell and stored in its tag: the outer container,
     * the tab title and its underline.
     */
    class TabGridItemHolder {
        RelativeLayout container;//条目整体布局
        TextView title;//title
        View line;//分割线
    }

}
