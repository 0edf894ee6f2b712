/*
 * A RecyclerView adapter for subscribable items; each row shows a title, an icon and a button
 * whose background reflects the subscribed state. A tap on the subscribe area swaps the button for
 * a spinner and reports action 1 (subscribe) or 2 (unsubscribe) with the row position to the
 * ActionListener. The caller later calls applySubscribed or rollbackSubscribed with that position
 * and action. Either call sets the item's flag and rebinds the row, and onBindViewHolder restores
 * the button.
 */
package com.eldero.android.product.base.subscribe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.platform.utils.ImageLoader;
import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.mvp.bean.SubscribeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 订阅信息内容adapter
 */

public class InfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SubscribeInfo> items = new ArrayList<>();
    /**
     * Optional; without it taps still show the spinner but nothing is reported.
     */
    private ActionListener listener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_infolist_item, parent, false);
        return new InfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubscribeInfo item = items.get(position);
        final InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
        infoViewHolder.title.setText(item.getResourcename());
        new ImageLoader.Builder().setImageView(infoViewHolder.icon).setUrl(item.getCateimgurl()).load();
        if(item.isSubscribed()){
            infoViewHolder.addButton.setBackgroundResource(R.drawable.subscribe_cancel);
        }else {
            infoViewHolder.addButton.setBackgroundResource(R.drawable.subscribe_addbtn_selector);
        }

        // Reset on every bind, so a recycled view taken from a row with a pending request does not
        // keep its spinner.
        infoViewHolder.addButton.setVisibility(View.VISIBLE);
        infoViewHolder.progressBar.setVisibility(View.GONE);

        // Listeners are rebound on each bind to capture the current holder and item, and the
        // adapter position is read only at click time.
        infoViewHolder.itemView.setOnClickListener(view -> dispatchItemClick(infoViewHolder, view));

        infoViewHolder.subscribeLayout.setOnClickListener(view -> onSubscribeClick(infoViewHolder, item, view));
    }

    public void setItems(List<SubscribeInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    private void dispatchItemClick(InfoViewHolder holder, View view){
        if(listener != null){
            listener.onItemClick(view, holder.getAdapterPosition());
        }
    }

    private void onSubscribeClick(InfoViewHolder holder, SubscribeInfo item, View view){
        // The spinner stays until this row is rebound, which happens through applySubscribed,
        // rollbackSubscribed or setItems.
        holder.addButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
        if(listener != null){
            // 1: subscribe, 2: unsubscribe
            int action;
            // The action is chosen from the state shown: a subscribed item requests 2
            // (unsubscribe), any other requests 1.
            if(item.isSubscribed()){
                action = 2;
            }else {
                action = 1;
            }
            // getAdapterPosition can be RecyclerView.NO_POSITION if the row was removed before
            // layout, and that value would be passed on unchanged.
            listener.onSubscribe(item.getResourceid(), action, holder.getAdapterPosition());
        }
    }

    /**
     * Any action other than 1 or 2 leaves the item unchanged but still rebinds the row, which
     * restores its button.
     */
    public void applySubscribed(int position, int action){
        if(action == 1){
            items.get(position).setSubscribed(true);
        }else if(action == 2){
            items.get(position).setSubscribed(false);
        }

        notifyItemChanged(position);
    }

    /**
     * The reverse of applySubscribed, e.g. a failed action 1 sets the item back to not subscribed.
     */
    public void rollbackSubscribed(int position, int action){
        if(action == 1){
            items.get(position).setSubscribed(false);
        }else if(action == 2){
            items.get(position).setSubscribed(true);
        }

        notifyItemChanged(position);
    }

    /**
     * Looks up the row's views once per inflated layout so binds avoid repeated findViewById
     * calls.
     */
    static class InfoViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        ImageView addButton, icon;
        ProgressBar progressBar;
        RelativeLayout subscribeLayout;

        InfoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.subscribe_title);
            addButton = itemView.findViewById(R.id.subscribe_add);
            icon = itemView.findViewById(R.id.subscribe_icon);
            progressBar = itemView.findViewById(R.id.subscribe_progressbar);
            subscribeLayout = itemView.findViewById(R.id.subscribe_rl);
        }
    }

    /**
     * Implemented by the hosting activity; onSubscribe's action uses the same 1/2 codes as
     * applySubscribed and rollbackSubscribed.
     */
    public interface ActionListener{
        void onItemClick(View view, int position);
        void onSubscribe(String resourceId, int action, int position);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
