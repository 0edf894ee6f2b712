/*
 * RecyclerView adapter for a fixed list of ColumnResource grid cells. It reuses
 * ColumnListAdapter's holder with its own layout, and clicks reach an optional listener by adapter
 * position.
 */
package com.eldero.android.product.base.column.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldero.android.product.R;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;
import com.eldero.android.product.base.column.listener.ColumnListeners;

import java.util.List;

/**
 * 栏目宫格adapter：每格一个栏目（图标在上，名称在下）
 */
public class ColumnGridAdapter extends RecyclerView.Adapter<ColumnListAdapter.ColumnViewHolder> {

    private List<ColumnResource> items;
    private ColumnListeners.ItemClickListener listener;

    /**
     * The list is kept by reference. A change to it shows only after the caller notifies this
     * adapter.
     */
    public ColumnGridAdapter(List<ColumnResource> items) {
        this.items = items;
    }

    @Override
    public ColumnListAdapter.ColumnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.column_grid_item, parent, false);
        return new ColumnListAdapter.ColumnViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ColumnListAdapter.ColumnViewHolder holder, int position) {
        holder.bind(items.get(position));
        // 点击时才取监听器，所以先绑定的行也能用后设置的监听器
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // The position is read at click time. It is NO_POSITION (-1) while the holder is
                // being removed.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(ColumnListeners.ItemClickListener listener) {
        this.listener = listener;
    }
}
