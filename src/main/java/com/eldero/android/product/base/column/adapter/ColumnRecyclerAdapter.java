/*
 * Drives a RecyclerView of column entries and picks one of four row layouts for each entry.
 * getItemViewType maps each ColumnResource in items to a type code, and onCreateViewHolder
 * inflates the matching holder. onBindViewHolder then gives that holder its data. Title rows and
 * single light-app rows bind their own entry, while the grid and tab rows bind the separate
 * lightList and tabList passed to setData. Tab holders receive the click and scroll listeners only
 * when they are created, so setItemClickListener must be called before the list first creates
 * them.
 */
package com.eldero.android.product.base.column.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eldero.android.product.R;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;

import java.util.ArrayList;
import java.util.List;

public class ColumnRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These start empty, so getItemCount is 0 until setData supplies lists, and setData keeps the
     * caller's lists by reference.
     */
    private List<ColumnResource> items = new ArrayList<ColumnResource>();
    private List<ColumnResource> lightList = new ArrayList<ColumnResource>();
    private List<ColumnResource> tabList = new ArrayList<ColumnResource>();
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    private View.OnScrollChangeListener scrollChangeListener;

    public ColumnRecyclerAdapter(Context context) {
        this.context = context;
    }

    private LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The checks run in order, so an entry named "tab" becomes -4 even when its resourceType is
     * "1". An entry with resourceType "1" whose inventtype equals AppConfig.defaultTypeId is -3,
     * which is tested before the plainer -1. For example, resourceType "2" with any name but "tab"
     * gives -2.
     */
    @Override
    public int getItemViewType(int position) {
        //其中-2代表原来的webview，-1代表标题样式，-3代表轻应用样式
        if ("tab".equals(items.get(position).getResourceName())) {
            return -4;
        } else if (items.get(position).getResourceType().equals("1") && items.get(position).getInventtype().equals(AppConfig.defaultTypeId)) {
            return -3;
        } else if (items.get(position).getResourceType().equals("1")) {
            return -1;
        } else return -2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == -1) {
            View view = getInflater().inflate(R.layout.light_view_count_header, parent, false);
            holder = new TitleViewHolder(view);
        } else if (viewType == -4) {
            View view = getInflater().inflate(R.layout.tab_scroll_list, parent, false);
            holder = new TabGridViewHolder(view);
            ((TabGridViewHolder) holder).setItemClickListener(itemClickListener);
            ((TabGridViewHolder) holder).setScrollChangeListener(scrollChangeListener);
        } else if (viewType == -3) {
            View view = getInflater().inflate(R.layout.light_scroll_list, parent, false);
            holder = new LightGridViewHolder(view);
        } else {
            View view = getInflater().inflate(R.layout.light_view_count_item, parent, false);
            holder = new LightItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows of type -3 and -4 ignore their own entry and show the whole lightList or tabList,
        // so each such row holds the full list. The last branch casts context to Activity, so the
        // adapter needs an Activity context whenever type -2 rows exist.
        if (getItemViewType(position)==-1){
            ((TitleViewHolder) holder).bind(items.get(position));
        }else if (getItemViewType(position)==-3){
            ((LightGridViewHolder) holder).bind(lightList,context);
        }else if (getItemViewType(position)==-4){
            ((TabGridViewHolder) holder).bind(tabList,context);
        }else {
            ((LightItemViewHolder) holder).bind((Activity) context, items.get(position));
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces all three lists together and redraws every row, and the view types are worked out
     * again from the new items.
     */
    public void setData(List<ColumnResource> items,List<ColumnResource> lightList,List<ColumnResource> tabList) {
        this.items = items;
        this.lightList = lightList;
        this.tabList = tabList;
        notifyDataSetChanged();
    }
}
