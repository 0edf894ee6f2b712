/*
 * RecyclerView adapter that shows ColumnResource rows. setData swaps the whole list and rebinds
 * it. Clicks go to an optional listener with the row's current adapter position. Its
 * ColumnViewHolder also backs the cells of the column ColumnGridAdapter.
 */
package com.eldero.android.product.base.column.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.platform.utils.ImageLoader;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;
import com.eldero.android.product.base.column.listener.ColumnListeners;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目列表adapter：一行一个栏目（图标 + 名称）
 */
public class ColumnListAdapter extends RecyclerView.Adapter<ColumnListAdapter.ColumnViewHolder> {

    /**
     * Starts empty, so the list shows zero rows before setData is called.
     */
    private List<ColumnResource> items = new ArrayList<>();
    private ColumnListeners.ItemClickListener listener;

    @Override
    public ColumnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.column_list_item, parent, false);
        return new ColumnViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ColumnViewHolder holder, int position) {
        holder.bind(items.get(position));
        // 点击时才取监听器，所以先绑定的行也能用后设置的监听器
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // getAdapterPosition follows moves made since binding, and is NO_POSITION (-1) for
                // a holder being removed.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list (no stored table yet) shows as an empty one.
     */
    public void setData(List<ColumnResource> items) {
        this.items = items != null ? items : new ArrayList<ColumnResource>();
        // Rebinds every row, because the list was replaced as a whole.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ColumnListeners.ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * One column cell (icon + name), shared with ColumnGridAdapter.
     */
    static class ColumnViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;

        ColumnViewHolder(View itemView) {
            super(itemView);
            // Both column_list_item and column_grid_item must contain these ids. Otherwise a field
            // stays null and bind fails.
            title = (TextView) itemView.findViewById(R.id.column_item_title);
            icon = (ImageView) itemView.findViewById(R.id.column_item_icon);
        }

        void bind(ColumnResource item) {
            // Runs on every bind, so recycled holders get this item's text and a new image
            // request.
            title.setText(item.getResourceName());
            new ImageLoader.Builder().setImageView(icon).setUrl(item.getCateimgUrl()).load();
        }
    }
}
