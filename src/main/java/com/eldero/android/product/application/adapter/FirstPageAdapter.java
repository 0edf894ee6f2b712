/*
 * Home-page list adapter that shows at most eleven InfoItem rows, each inflated fresh rather than
 * recycled. setItems swaps in the caller's list and refreshes the view. getView picks a layout by
 * position: a special layout when the list holds exactly two entries, a "more" row for the last
 * entry, a large-image row at position 0 and a compact row elsewhere. The first row's image loads
 * through Glide and the others through ImageLoadHelper.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.eldero.android.product.R;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.ui.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表适配器
 */
@SuppressLint("NewApi")
public class FirstPageAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * View type codes that getItemViewType derives from each item's listType; getView itself
     * chooses layouts by position, not by these codes.
     */
    private final int typeOne = 1,typeTwo = 2;
    private List<InfoItem> items = new ArrayList<InfoItem>();

    public FirstPageAdapter(Activity activity) {
        this.activity = activity;
    }
    /**
     * Skips loading when the URL is the literal "?" or "?null"; otherwise it shows a placeholder
     * first and then hands the URL to ImageLoadHelper.
     */
    private void loadImage(ImageView imageView, String imageUrl) {
        if (!"?".equals(imageUrl) && !"?null".equals(imageUrl)) {
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.general_default_imagebg3_2));
            ImageLoadHelper.display(imageUrl,imageView);
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list appear after the
     * next refresh.
     */
    public void setItems(List<InfoItem> list){
        this.items = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Caps the row count at 11: 5 items give 5 rows, 20 items give 11.
        int size = items.size();
        if(size > 0){
            return size < 11 ? size : 11;
        }else{
            return 0;
        }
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
        if("1".equals(items.get(position).getListType())){
            return typeOne;
        }else{
            return typeTwo;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoItem item = items.get(position);
        String title = item.getInfotitle();//信息名字
        String imageUrl = item.getImageurl();//图片

        //首页只有1条信息时，显示方式和其他不同
        if (items.size() == 2 && position == 0) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.jlfirstthree, null);
            ImageView hudongimage = (ImageView) convertView.findViewById(R.id.hudongimage);
            TextView mytitle = (TextView) convertView.findViewById(R.id.mytitle);
            mytitle.setText(title);
            ImageLoadHelper.display(imageUrl,hudongimage);
            return convertView;
        }
        //最后一条为首页追加的空白项，显示更多
        if (position == items.size() - 1) {
            return LayoutInflater.from(activity).inflate(R.layout.more, null);
        }
        switch (position) {
            //第一条信息
            case 0:
                ViewHolderOne holderOne;
                holderOne = new ViewHolderOne();
                convertView = LayoutInflater.from(activity).inflate(R.layout.jlfirstone,
                        null);
                holderOne.icon = (ImageView) convertView.findViewById(R.id.hudongimage);
                holderOne.title = (TextView) convertView.findViewById(R.id.mytitle);
                holderOne.title.setText(title);
                // The same drawable serves as placeholder and error image, and high priority lets
                // the top image load ahead of other requests.
                RequestOptions options = new RequestOptions().placeholder(R.drawable.general_default_imagebg2_1)
                        .error(R.drawable.general_default_imagebg2_1).priority(Priority.HIGH);
                Glide.with(activity)
                        .load(imageUrl)
                        .apply(options)
                        .into(holderOne.icon);
                break;
            default:
                ViewHolderTwo holderTwo;
                holderTwo = new ViewHolderTwo();

                // Inflated against the parent without attaching, so the row gets layout params
                // from the list while the list adds it itself.
                convertView = LayoutInflater.from(activity).inflate(R.layout.jlfirsttwo, parent,
                        false);
                holderTwo.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                holderTwo.image = (ImageView) convertView.findViewById(R.id.infolist_item_image);
                holderTwo.title.setText(title);

                loadImage(holderTwo.image, imageUrl);
                break;
        }
        return convertView;
    }

    private static class ViewHolderOne {
        private ImageView icon = null;
        private TextView title = null;
    }
    private class ViewHolderTwo {
        private TextView title = null;
        private ImageView image = null;
        private View divider = null;
    }
}
