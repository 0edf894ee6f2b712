/*
 * Page transformer that BasePageTransformer uses as its default delegate.
 */
package com.eldero.android.platform.utils.transform;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 默认的页面转换类
 *
 */
public class DefaultPageTransformer implements ViewPager.PageTransformer {

    /**
     *实例: 默认的页面转换实例
     */
    public static final ViewPager.PageTransformer DEFAULT = new DefaultPageTransformer();

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformPage(View page, float position) {
        // Position is ignored, so every page gets the same scale. BasePageTransformer calls
        // onTransform after this, so a subclass that sets scaleX overrides it.
        page.setScaleX(0.999f);
    }
}
