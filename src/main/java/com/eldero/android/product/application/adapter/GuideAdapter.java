/*
 * Pager adapter that shows a fixed set of four guide images, one ImageView page each, in array
 * order.
 */
package com.eldero.android.product.application.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldero.android.product.R;

/**
* 引导页面适配器
*/
public class GuideAdapter extends PagerAdapter {

    private Context context;
    private int[] guideImages = {R.drawable.guide0,R.drawable.guide1,R.drawable.guide2,R.drawable.guide3};

    public GuideAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageview = (ImageView) LayoutInflater.from(context).inflate(com.eldero.android.product.R.layout.general_imageview,
                container, false);
        imageview.setImageResource(guideImages[position]);
        container.addView(imageview);
        return imageview;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view returned by instantiateItem, which isViewFromObject matches by
        // identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public int getCount() {
        return guideImages.length;
    }

    /**
     * Returns the adapter's own array, so writes to it change what later pages show.
     */
    public int[] getGuideImages() {
        return guideImages;
    }
}
