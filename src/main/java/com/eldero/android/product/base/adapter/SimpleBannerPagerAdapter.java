/*
 * Feeds a ViewPager with banner pages, each a single ImageView showing the first comma-separated
 * image URL of an InfoItem, with _middle swapped for _big. With more than one item the count is
 * effectively endless, and positions are folded onto the list by modulo. When the stored
 * issetting_saveflowopen flag is true, only the placeholder drawable is shown. Because
 * getItemPosition answers POSITION_NONE, both setItems and saveFlowOpen cause every page to be
 * rebuilt.
 */
package com.eldero.android.product.base.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenghj.android.utilslibrary.DoubleClickUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.eldero.android.platform.utils.ImageLoader;
import com.eldero.android.product.R;
import com.eldero.android.product.base.InfoTypeRouter;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.util.ArrayList;
import java.util.List;

public class SimpleBannerPagerAdapter extends PagerAdapter {

    private List<InfoItem> items = new ArrayList<>();
    private Activity activity;
    //是否显示图片
    private Boolean saveFlowOpen;

    public SimpleBannerPagerAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // More than one item gives Integer.MAX_VALUE for endless scrolling. One item gives 1, and
        // a null or empty list gives 0.
        if (items != null && items.size() > 1) {
            return Integer.MAX_VALUE;
        } else if (items != null && items.size() == 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        saveFlowOpen = SPUtils.getInstance().getBoolean("issetting_saveflowopen", false);
        // With 4 items, position 10 maps to item 10 % 4 = 2.
        InfoItem item = items.get(position % items.size());
        ImageView imageView = (ImageView) LayoutInflater.from(activity).inflate(R.layout.general_imageview, container, false);
        String imageurl = item.getImageurl();
        String url;
        // a_middle.jpg,b.jpg becomes a_middle.jpg here, then a_big.jpg below.
        if (imageurl.contains(",")) {
            String[] urls = imageurl.split(",");
            url = urls[0];
        } else {
            url = imageurl;
        }
        if (url.contains("_middle")) {
            url = url.replaceAll("_middle", "_big");
        }

        // With the flag set, no load is started and the placeholder is set directly, so a reused
        // slot shows no earlier picture.
        if (!saveFlowOpen) {
            new ImageLoader.Builder()
                    .setImageView(imageView)
                    .setUrl(url)
                    .setPlaceholder(R.drawable.general_default_imagebg2_1)
                    .setError(R.drawable.general_default_imagebg2_1)
                    .setCrossFade(false)
                    .load();
        } else {
            imageView.setImageResource(R.drawable.general_default_imagebg2_1);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openArticle(item, view);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    /**
     * banner item 点击事件
     */
    private void openArticle(InfoItem infoItem, View view) {
        // A tap that DoubleClickUtils reports as a double click is dropped, so one quick pair of
        // taps opens the item once.
        if (DoubleClickUtils.isDoubleClick()) {
            return;
        }
        InfoTypeRouter.routeInfo(activity, infoItem, "");
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setItems(List<InfoItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 重新读取省流量设置，并按新设置重建页面
     */
    public void saveFlowOpen() {
        // instantiateItem also re-reads the flag. The notify call is what makes the pager rebuild
        // pages under the new value.
        saveFlowOpen = SPUtils.getInstance().getBoolean("issetting_saveflowopen", false);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed on notifyDataSetChanged, so the pager destroys and
        // re-creates them all.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
