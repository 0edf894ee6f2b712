package com.eldero.android.platform.utils.transform;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * {@link BasePageTransformer} 以设计模式中的装饰器模式使其成员变量 {@link ViewPager.PageTransformer} 可以改变子类的功能
 *
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    /**
     * 被继承的 {@link ViewPager.PageTransformer}, 默认为 {@link DefaultPageTransformer}
     */
    protected ViewPager.PageTransformer delegate = DefaultPageTransformer.DEFAULT;

    /**
     * 子类复写的方法
     *
     * @param page     页面对象
     * @param position 当前页面距离正在显示的页面的偏移值
     */
    protected abstract void onTransform(View page, float position);

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformPage(View page, float position) {
        // 如果 delegate 不为空, 则调用其方法
        if (null != delegate) {
            delegate.transformPage(page, position);
        }

        // 调用 BasePageTransformer 子类的方法
        onTransform(page, position);
    }
}
