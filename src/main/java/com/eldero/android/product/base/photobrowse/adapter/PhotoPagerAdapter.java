/*
 * Supplies one zoomable PhotoView per URL to a ViewPager: each page is created, loaded through
 * ImageLoader, given the shared tap listener and added to the container. The view itself serves as
 * the page key and is removed when destroyed. setPics swaps the list and refreshes the pager.
 */
package com.eldero.android.product.base.photobrowse.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.eldero.android.platform.thirdgit.photoview.PhotoView;
import com.eldero.android.platform.thirdgit.photoview.PhotoViewAttacher;
import com.eldero.android.platform.utils.ImageLoader;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {
    private PhotoViewAttacher.OnPhotoTapListener tapListener;
    /**
     * Starts empty, so the count is 0 until setPics is called.
     */
    private ArrayList<String> pics = new ArrayList();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The returned view is the page key, which isViewFromObject compares with equals.
        View mView = this.createPhotoView(container, position);
        return mView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    public void setTapListener(PhotoViewAttacher.OnPhotoTapListener mTapListener) {
        this.tapListener = mTapListener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and the notify call updates the page
     * count.
     */
    public void setPics(ArrayList<String> mPics) {
        this.pics = mPics;
        this.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public int getCount() {
        return this.pics.size();
    }

    public View createPhotoView(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        // '&' characters are stripped from the picture URL before loading
        String pic = (this.pics.get(position)).replace("&","");
        new ImageLoader.Builder().setImageView(photoView).setUrl(pic).load();
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only pages created after setTapListener get the listener.
        if(this.tapListener != null) {
            photoView.setOnPhotoTapListener(this.tapListener);
        }

        return photoView;
    }

    /**
     * Returns the same list that backs the pages, so pager index i maps to element i.
     */
    public ArrayList<String> getPics() {
        return pics;
    }
}
