/*
 * Shows the guide images in a ViewPager and closes once the pager goes idle on the last page after
 * a gesture that recorded no scroll offset. On the first run, tracked by the "isFirst" preference,
 * closing also opens JLHmeActivity; on later runs it only finishes. onPageScrolled and
 * onPageScrollStateChanged share scrollOffset, which records whether the pager moved since it last
 * settled and is cleared each time it goes idle.
 */
package com.eldero.android.product.application.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.StatusBarUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.adapter.GuideAdapter;

import org.xutils.view.annotation.ViewInject;

/**
 * 用户引导界面
 */
public class HelpGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.guidePages)
    private ViewPager guidePager;

    private GuideAdapter pagerAdapter;
    /**
     * Zero means no pixel movement has been seen since the pager last went idle.
     */
    private int scrollOffset = 0;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HelpGuideActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.product_guide_activity;
    }

    @Override
    protected void initViews() {
        StatusBarUtils.setStatusBarMode(this, false);
        pagerAdapter = new GuideAdapter(this);
        guidePager.setAdapter(pagerAdapter);
        guidePager.addOnPageChangeListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void initPresenter() {
    }

    /**
     * Keeps the first non-zero pixel offset seen while the offset is still 0. Once set, it stays
     * until it is reset in onPageScrollStateChanged.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (scrollOffset == 0) {
            scrollOffset = Math.max(scrollOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * 在最后一页且没有滑动偏移时关闭引导页
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Landing on the last page by a swipe records a non-zero offset, so that arrival does
            // not close the guide. Only a later idle with no recorded movement on that page closes
            // it.
            if (scrollOffset == 0 && guidePager.getCurrentItem() == pagerAdapter.getGuideImages().length - 1) {
                if (SPUtils.getInstance().getBoolean("isFirst", true)) {
                    startActivity(new Intent(this, JLHmeActivity.class));
                }
                SPUtils.getInstance().put("isFirst", false);
                finish();
            }
            // Cleared on every idle so that the next gesture starts from zero.
            scrollOffset = 0;
        }
    }
}
