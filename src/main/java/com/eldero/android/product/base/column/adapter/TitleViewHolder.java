/*
 * Holds a header row whose only content is the resource name of the entry bound to it.
 */
package com.eldero.android.product.base.column.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;

public class TitleViewHolder extends RecyclerView.ViewHolder {
    private TextView title;

    public TitleViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
    }

    /**
     * Runs again for each entry a recycled header row shows and replaces the text.
     */
    public void bind(ColumnResource columnResource) {
        title.setText(columnResource.getResourceName());
    }
}
