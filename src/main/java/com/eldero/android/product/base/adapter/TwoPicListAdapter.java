/*
 * Shows InfoItem entries two per ListView row. setItems and addItems both rebuild rows from the
 * full item list through buildRows, and getCount, getItem and getView work on rows, not items.
 * getView first reads the issetting_saveflowopen flag into flowOpen, sizes both image views, fills
 * the left cell, and fills the right cell only when the row has a second item. loadImage depends
 * on that flag having been read, so it must run after the assignment at the top of getView. Taps
 * open ArticleActivity after a double-click check.
 */
package com.eldero.android.product.base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.DensityUtils;
import com.fenghj.android.utilslibrary.DoubleClickUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.eldero.android.platform.utils.ImageLoader;
import com.eldero.android.platform.utils.ViewFinder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.util.ArrayList;
import java.util.List;

public class TwoPicListAdapter extends BaseAdapter {

    private List<InfoItem> items = new ArrayList<>();
    /**
     * Pairs derived from items. buildRows replaces the whole list after each change; it is never
     * edited in place.
     */
    private List<ArrayList<InfoItem>> rows = new ArrayList<>();
    private Activity activity;
    /**
     * Set at the start of each getView and read by loadImage; it stays null until the first bind.
     */
    private Boolean flowOpen;

    public TwoPicListAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<InfoItem> getItems() {
        return items;
    }

    /**
     * 设置列表的数据，默认会清掉旧的数据
     */
    public void setItems(List<InfoItem> items) {
        // Stores the caller's list object itself, so addItems later appends into it.
        this.items = items;
        buildRows(items);
        notifyDataSetChanged();
    }

    /**
     * 添加列表数据
     */
    public void addItems(List<InfoItem> list) {
        items.addAll(list);
        // Rebuilds every row from the whole list, since the last row may have been a single item
        // that now gains a partner.
        buildRows(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a row list of one or two items, not a single InfoItem.
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Must come before any loadImage call below, which unboxes this value.
        flowOpen = SPUtils.getInstance().getBoolean("issetting_saveflowopen", false);
        //获取两条信息数据
        final ArrayList<InfoItem> row = rows.get(position);
        //view
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_twopic, parent, false);
        }
        LinearLayout leftLinearlayout = ViewFinder.findCachedView(convertView, R.id.left_linear);
        LinearLayout rightLinearlayout = ViewFinder.findCachedView(convertView, R.id.right_linear);
        ImageView leftImageView = ViewFinder.findCachedView(convertView, R.id.left_imageView);
        ImageView rightImageView = ViewFinder.findCachedView(convertView, R.id.right_imageView);
        TextView leftTextView = ViewFinder.findCachedView(convertView, R.id.left_tv);
        TextView rightTextView = ViewFinder.findCachedView(convertView, R.id.right_tv);
        //计算宽高
        int itemwidth = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(40.0F)) / 2;
        int itemheight = itemwidth * 2 / 3;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemwidth, itemheight);
        leftImageView.setLayoutParams(layoutParams);
        rightImageView.setLayoutParams(layoutParams);

        //设置数据
        final InfoItem leftInfoItem = row.get(0);
        String leftTitle = leftInfoItem.getInfotitle();
        String leftImageUrl = firstUrl(leftInfoItem.getImageurl());
        leftTextView.setText(leftTitle);
        loadImage(leftImageView, leftImageUrl);
        // A lone last item hides the right cell with INVISIBLE, which keeps its space, so the left
        // cell stays in its column.
        if (row.size() == 1) {
            rightLinearlayout.setVisibility(View.INVISIBLE);
        } else if (row.size() == 2) {
            rightLinearlayout.setVisibility(View.VISIBLE);
            final InfoItem rightInfoItem = row.get(1);
            String rightTitle = rightInfoItem.getInfotitle();
            String rightImageUrl = firstUrl(rightInfoItem.getImageurl());
            rightTextView.setText(rightTitle);
            loadImage(rightImageView, rightImageUrl);
            rightLinearlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openArticleFromRow(rightInfoItem, view);
                }
            });
        }
        //onclick
        leftLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openArticle(leftInfoItem, view);
            }
        });
        return convertView;
    }

    private void openArticle(InfoItem infoItem, View view) {
        if (DoubleClickUtils.isDoubleClick()) {
            return;
        }
        ArticleActivity.launch(activity, infoItem, "");
    }

    final void openArticleFromRow(InfoItem infoItem, View view) {
        if (DoubleClickUtils.isDoubleClick()) {
            return;
        }
        ArticleActivity.launch(activity, infoItem, "");
    }

    private void loadImage(ImageView imageView, String url) {
        // With the flag set, no load is started and the placeholder drawable is shown directly.
        if (!flowOpen) {
            new ImageLoader.Builder()
                    .setImageView(imageView)
                    .setUrl(url)
                    .setPlaceholder(R.drawable.general_default_imagebg3_2)
                    .setError(R.drawable.general_default_imagebg3_2)
                    .load();
        } else {
            imageView.setImageResource(R.drawable.general_default_imagebg3_2);
        }
    }

    private String firstUrl(String urls) {
        String url = "";
        // null or empty gives "", a,b gives a, and a plain URL is returned unchanged. No _middle
        // rewrite happens here.
        if (urls != null && !"".equals(urls)) {
            if (urls.contains(",")) {
                String[] parts = urls.split(",");
                url = parts[0];
            } else {
                url = urls;
            }
        }
        return url;
    }

    /**
     * 将items每两条封装进一行
     */
    private void buildRows(List<InfoItem> list) {
        List<ArrayList<InfoItem>> itemslist = new ArrayList<>();
        // Even sizes pair every item; odd sizes add one final row holding the last item alone. For
        // 5 items the loop runs i = 0..2, and at i = 5 / 2 = 2 it adds only item 4, giving [0,1],
        // [2,3], [4]. An empty list gives no rows.
        if (list.size() % 2 == 0) {
            for (int i = 0; i < list.size() / 2; i++) {
                ArrayList<InfoItem> rowitems = new ArrayList<>();
                rowitems.add(list.get(i * 2));
                rowitems.add(list.get(i * 2 + 1));
                itemslist.add(rowitems);
            }
        } else {
            for (int i = 0; i < list.size() / 2 + 1; i++) {
                ArrayList<InfoItem> rowitems = new ArrayList<>();
                if (i == list.size() / 2) {
                    rowitems.add(list.get(i * 2));
                } else {
                    rowitems.add(list.get(i * 2));
                    rowitems.add(list.get(i * 2 + 1));
                }
                itemslist.add(rowitems);
            }
        }
        // The field is swapped only after the new rows are complete.
        rows = itemslist;
    }

}
