/*
 * Feeds a ViewPager with banner pages built from InfoItem entries. Each page is an inflated layout
 * whose image is loaded with Glide, unless the stored issetting_saveflowopen flag is true. With
 * more than one item the page count is effectively endless, and every position is folded back onto
 * the list by modulo, so the banner can keep scrolling one way. A tap on a page passes a
 * double-click check and then goes to InfoTypeRouter. setItems swaps the list, and because
 * getItemPosition always answers POSITION_NONE, every page is rebuilt from the new list.
 */
package com.eldero.android.product.base.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.fenghj.android.utilslibrary.DoubleClickUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.eldero.android.platform.utils.RoundedCornerTransform;
import com.eldero.android.product.R;
import com.eldero.android.product.base.InfoTypeRouter;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<InfoItem> items = new ArrayList<>();
    private Activity activity;
    //是否显示图片
    private Boolean saveFlowOpen;

    public BannerPagerAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // More than one item reports Integer.MAX_VALUE, so the pager never reaches an end. One
        // item reports 1, so a single banner does not scroll. A null or empty list reports 0.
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
        // The flag is read on every page build, so a change of the setting shows on pages created
        // after it.
        saveFlowOpen = SPUtils.getInstance().getBoolean("issetting_saveflowopen", false);
        // Folds the virtual position onto the list: with 3 items, position 7 shows item 7 % 3 = 1.
        InfoItem item = items.get(position % items.size());
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.banner_layout, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        String imageurl = item.getImageurl();
        // Only the first comma-separated URL is used, and _middle becomes _source, so
        // a_middle.jpg,b.jpg loads a_source.jpg.
        if (imageurl.contains(",")) {
            String[] urls = imageurl.split(",");
            imageurl = urls[0].replaceAll("_middle", "_source");// 高清
        } else {
            imageurl = imageurl.replaceAll("_middle", "_source");// 高清
        }
        if (!saveFlowOpen) {
            RequestOptions myOptions = new RequestOptions().placeholder(R.drawable.general_default_imagebg2_1)
                    .error(R.drawable.general_default_imagebg2_1).priority(Priority.HIGH).centerCrop()
                    .transform(new RoundedCornerTransform(activity, 6));
            Glide.with(activity).load(imageurl).apply(myOptions).into(imageView);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openArticle(item, view);
            }
        });
        container.addView(view);
        return view;
    }


    private void openArticle(InfoItem infoItem, View view) {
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

    @Override
    public int getItemPosition(Object object) {
        // Makes notifyDataSetChanged drop and re-create every page, so new items replace the old
        // ones at once.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check matches a page to its
        // key.
        return view == object;
    }
}
