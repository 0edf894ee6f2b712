/*
 * Binds InfoItem entries to a ListView with two row layouts: a text-only row when the image URL is
 * empty or "?", and a row with a left picture otherwise. getItemViewType and getViewTypeCount
 * report that split, so the ListView only hands back a recycled view of the matching layout, which
 * keeps the holder cast in getView correct. Each row caches its child views in a holder stored as
 * the view tag. It fills in title, formatted time and source, shows the divider only when source
 * is non-empty, and colours the title by read state.
 */
package com.eldero.android.product.base.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.TimeUtils;
import com.eldero.android.platform.utils.ImageLoader;
import com.eldero.android.product.R;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class NewsListAdapter extends BaseAdapter {

    private List<InfoItem> items = new ArrayList<>();
    private Activity activity;

    public NewsListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it show after the next
     * notifyDataSetChanged.
     */
    public List<InfoItem> getItems() {
        return items;
    }

    /**
     * 设置列表的数据，默认会清掉旧的数据
     */
    public void setItems(List<InfoItem> items) {
        // Keeps the caller's list object itself, so a later addItems appends into that same list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<InfoItem> list) {
        // Appends to whatever list setItems last stored, then redraws.
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, here 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        String imageurl = items.get(position).getImageurl();
        // Uses the same test as the branch in getView. If the two ever differ, a recycled view of
        // the other layout would reach the wrong holder cast.
        return imageurl.equals("") || imageurl.equals("?") ? 0 : 1;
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
        // The row id is just the position, so ids are not tied to a particular item across
        // setItems calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicItemHolder viewHolderPic = null;
        TitleItemHolder viewHolderTitle = null;
        InfoItem infoItem = items.get(position);
        String infotitle = infoItem.getInfotitle();
        String time = "";
        // Time is only parsed when StringUtils.isEmpty rejects it. Otherwise it stays blank. A value that is not a
        // whole number makes Long.parseLong throw NumberFormatException.
        if (!StringUtils.isEmpty(infoItem.getTime())) {
            long longTime = Long.parseLong(infoItem.getTime());
            time = TimeUtils.formatTime(longTime);// 时间
        }
        // 判断url
        String imageurl = infoItem.getImageurl();
        boolean isRead = infoItem.isRead();
        String source = infoItem.getSource();
        // Choosing the branch this way mirrors getItemViewType: 0 is this text-only layout, and 1
        // is the picture layout below.
        if (imageurl.equals("") || imageurl.equals("?")) {
            if (convertView == null) {
                viewHolderTitle = new TitleItemHolder();
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.infolist_item_titletime, parent, false);
                viewHolderTitle.title = (TextView) convertView
                        .findViewById(R.id.title);
                viewHolderTitle.time = (TextView) convertView
                        .findViewById(R.id.time);
                viewHolderTitle.source = (TextView) convertView
                        .findViewById(R.id.source);
                viewHolderTitle.divider = convertView
                        .findViewById(R.id.view);
                // The holder rides on the view's tag, so a recycled row skips the findViewById
                // lookups.
                convertView.setTag(viewHolderTitle);
            } else {
                viewHolderTitle = (TitleItemHolder) convertView.getTag();
            }
            // Every field is set on each call, because a recycled row still shows the previous
            // item's text and colour.
            viewHolderTitle.time.setText(time);
            viewHolderTitle.title.setText(infotitle);
            viewHolderTitle.source.setText(source);
            // The divider is shown only when source has text.
            if (!source.equals("")) {
                viewHolderTitle.divider.setVisibility(View.VISIBLE);
            } else {
                viewHolderTitle.divider.setVisibility(View.GONE);
            }
            if (isRead) {
                viewHolderTitle.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
            } else {
                viewHolderTitle.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
            }
        } else {
            if (convertView == null) {
                viewHolderPic = new PicItemHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftpic, parent, false);
                viewHolderPic.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                viewHolderPic.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                viewHolderPic.source = (TextView) convertView.findViewById(R.id.infolist_item_source);
                viewHolderPic.pic = (ImageView) convertView.findViewById(R.id.infolist_item_image);
                viewHolderPic.divider = convertView
                        .findViewById(R.id.view);
                convertView.setTag(viewHolderPic);
            } else {
                viewHolderPic = (PicItemHolder) convertView.getTag();
            }
            viewHolderPic.time.setText(time);
            viewHolderPic.title.setText(infotitle);
            viewHolderPic.source.setText(source);
            if (!source.equals("")) {
                viewHolderPic.divider.setVisibility(View.VISIBLE);
            } else {
                viewHolderPic.divider.setVisibility(View.GONE);
            }
            if (isRead) {
                viewHolderPic.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
            } else {
                viewHolderPic.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
            }
            // The picture is requested on every bind, including for recycled rows. The same
            // drawable serves as both placeholder and error image.
            loadImage(viewHolderPic.pic, imageurl);
        }
        return convertView;
    }

    private void loadImage(final ImageView imageView, String imageUrl) {
        new ImageLoader.Builder()
                .setImageView(imageView)
                .setUrl(imageUrl)
                .setPlaceholder(R.drawable.general_default_imagebg3_2)
                .setError(R.drawable.general_default_imagebg3_2)
                .load();
    }

    /**
     * Cached views of the text-only layout, attached as the row's tag.
     */
    private class TitleItemHolder {
        private TextView title = null;
        private TextView time = null;
        private TextView source = null;
        private View divider = null;
    }

    /**
     * Cached views of the picture layout: the same fields plus the ImageView.
     */
    private class PicItemHolder {
        private TextView title = null;
        private TextView time = null;
        private TextView source = null;
        private ImageView pic = null;
        private View divider = null;
    }

}
