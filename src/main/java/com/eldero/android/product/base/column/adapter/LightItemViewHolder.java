/*
 * Binds one light-app entry to a row that shows its name and a category image loaded by Glide.
 * Tapping the whole row opens JLWebviewCountActivity with the entry's light-app URL and name.
 */
package com.eldero.android.product.base.column.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLWebviewCountActivity;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;

public class LightItemViewHolder extends RecyclerView.ViewHolder {

    private TextView title;
    private ImageView image;

    public LightItemViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        image = (ImageView) itemView.findViewById(R.id.imageView);
    }

    /**
     * The click listener is set again on every bind and replaces the one from any earlier entry
     * this recycled view showed, so a tap opens the entry now displayed.
     */
    public void bind(Activity context, ColumnResource columnResource) {
        this.title.setText(columnResource.getResourceName());
        Glide.with(context).load(columnResource.getCateimgUrl()).into(image);
        this.setClickListener(context, columnResource);
    }

    public void setClickListener(final Activity context, final ColumnResource columnResource) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLightApp(context, columnResource, view);
            }
        });
    }

    /**
     * The view argument is not used, and both trailing arguments are passed as the literal "0".
     */
    static void openLightApp(Activity context, ColumnResource columnResource, View view) {
        JLWebviewCountActivity.start(context, columnResource.getLightappurl(), columnResource.getResourceName(), "0", "0");
    }

}
