/*
 * Shows the columns under one column id as swipeable tabs. start() puts the id in the "columid"
 * extra, and initData() reads it and asks a HomePresenter for the columns. The presenter answers
 * through showColumns(), which hides the progress bar, reveals the content layout and binds a
 * ColumnPagerAdapter to the ViewPager and TabLayout. The close image finishes the activity unless
 * DoubleClickUtils reports a repeated tap. The other HomeContentView callbacks do nothing here.
 */
package com.eldero.android.product.base.tzgg;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenghj.android.utilslibrary.DoubleClickUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;
import com.eldero.android.product.base.home.mvp.HomePresenter;
import com.eldero.android.product.base.home.mvp.ResourceEntity;
import com.eldero.android.product.base.home.mvp.HotLightContract.HomeContentView;
import com.eldero.android.product.base.home.mvp.HotLightContract.HomeView;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.tzgg.adapter.ColumnPagerAdapter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class TzggActivity extends BaseActivity<HomeView> implements View.OnClickListener,HomeContentView {

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.content)
    private RelativeLayout contentLayout;
    @ViewInject(R.id.info_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.tablayout)
    private TabLayout tabLayout;
    @ViewInject(R.id.close_img)
    private ImageView closeButton;
    /**
     * Built anew on each showColumns() call, so a second delivery of columns replaces the whole
     * tab set.
     */
    private ColumnPagerAdapter pagerAdapter;
    // 栏目ID
    private String columnId;

    /**
     * initData() reads the same "columid" key, so the two must change together.
     */
    public static void start(Activity activity, String columnId){
        Intent intent = new Intent();
        intent.setClass(activity, TzggActivity.class);
        intent.putExtra("columid", columnId);
        activity.startActivity(intent);
    }


    /**
     * Of the HomeContentView callbacks, only showColumns() acts in this screen. The others are
     * intentionally left empty.
     */
    @Override
    public void showNotice(InfoItem item, int position, String oritentation) {

    }

    @Override
    public void showCardList(List<ColumnResource> columnResources) {

    }

    @Override
    public void showBannerList(List<InfoItem> entities) {

    }

    @Override
    public void showNewsList(List<InfoItem> entities) {

    }

    @Override
    public void showLink(String message) {

    }

    @Override
    public void showGrid(List<ColumnResource> columnResources) {

    }

    @Override
    public void showServiceGrid(List<ResourceEntity> entities) {

    }

    @Override
    public void initPresenter() {
        // initData() calls requestColumns() on this presenter, so it must be set before initData()
        // runs.
        presenter = new HomePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tzgg_activity_layout;
    }

    @Override
    protected void initViews() {
        // Only the close image gets this listener, and onClick() still checks the id before it
        // acts.
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        columnId = getIntent().getStringExtra("columid");
        // A missing extra passes a null columnId to requestColumns().
        presenter.requestColumns(columnId);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.close_img){
            // A tap that DoubleClickUtils flags as a repeat is dropped, and the activity stays
            // open.
            if(!DoubleClickUtils.isDoubleClick()){
                finish();
            }
        }
    }

    @Override
    public void showColumns(List<ColumnResource> resources) {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        pagerAdapter = new ColumnPagerAdapter(getSupportFragmentManager(),resources,getBaseContext());
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter() so the TabLayout builds its tabs from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }
}
