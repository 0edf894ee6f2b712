/*
 * Adapter for a list of OpinionItem entries, each shown as a name, a formatted time and indented
 * content. setItems replaces the list reference, and addItems appends to whatever list is
 * currently held; both refresh the view afterwards. getView reuses convertView when it is offered
 * and fetches its text views through ViewFinder.findCachedView.
 */
package com.eldero.android.product.application.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.TimeUtils;
import com.eldero.android.platform.utils.ViewFinder;
import com.eldero.android.product.R;
import com.eldero.android.product.application.mvp.OpinionItem;

import java.util.ArrayList;
import java.util.List;

public class OpinionAdapter extends BaseAdapter {

    private Activity activity;
    private List<OpinionItem> items;

    public OpinionAdapter(Activity activity) {
        items = new ArrayList<OpinionItem>();
        this.activity = activity;
    }

    public List<OpinionItem> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list, so a later addItems appends into that same list object.
     */
    public void setItems(List<OpinionItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void addItems(List<OpinionItem> items){
        this.items.addAll(items);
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when the list view offers no recycled row.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.product_opinion_list_item, parent, false);
        }

        TextView titleView = ViewFinder.findCachedView(convertView, R.id.opinionlist_item_title);
        TextView timeView = ViewFinder.findCachedView(convertView, R.id.opinionlist_item_time);
        TextView contentView = ViewFinder.findCachedView(convertView, R.id.opinionlist_item_content);

        OpinionItem item = items.get(position);

        String titletext = item.getName();
        // Entries with a null or empty name appear as 游客.
        if(titletext == null || "".equals(titletext)){
            titletext = "游客";
        }
        String timetext = item.getTime();
        // Non-empty times must be numeric, because Long.parseLong throws NumberFormatException on
        // other text.
        if(timetext == null || "".equals(timetext)){
            timetext = "";
        }else{
            timetext = TimeUtils.formatTime(Long.parseLong(timetext));
        }
        String opinioncontent = item.getContent();
        // Two full-width spaces indent the first line of the text; a null content becomes the text
        // "null" through string concatenation.
        opinioncontent = "　　" + opinioncontent;

        titleView.setText(titletext);
        timeView.setText(timetext);
        contentView.setText(opinioncontent);

        return convertView;

    }
}
