/*
 * Shows a news list for one resource id under a list header that holds an auto-scrolling banner
 * pager fed from a second id, bannerId. On first display and on each pull-to-refresh it asks the
 * presenter for both. Banner requests pass bannerId, AppConfig.gridColumns and true; list requests
 * pass resourceId, AppConfig.pageSize and false. showBanner fills the pager and builds the
 * indicator dots, and the pager's scroll listener keeps the title text and the selected dot in
 * step through bannerIndex. Load-more pages only the list, using its last row as the cursor.
 */
package com.eldero.android.product.base.infolist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.DensityUtils;
import com.fenghj.android.utilslibrary.DeviceUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.LazyFragment;
import com.eldero.android.platform.widget.AutoScrollViewPager;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.R;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.base.InfoTypeRouter;
import com.eldero.android.product.base.adapter.NewsListAdapter;
import com.eldero.android.product.base.adapter.SimpleBannerPagerAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListPresenterImpl;
import com.eldero.android.product.base.infolist.mvp.contract.InfoListPresenter;
import com.eldero.android.product.base.infolist.mvp.contract.InfoListView;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.search.activity.SearchInfoActivity;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class InfoListFragment extends LazyFragment<InfoListPresenter> implements InfoListView {

    @ViewInject(R.id.infolist)
    private SingleLayoutListView infoListView;
    private NewsListAdapter listAdapter;
    private SimpleBannerPagerAdapter bannerAdapter;
    /**
     * Taken from the header inflated in initBannerHeader rather than injected, so it is null until
     * that method has run.
     */
    private AutoScrollViewPager bannerPager;
    private TextView bannerText;
    @ViewInject(R.id.search_rl)
    private RelativeLayout searchLayout;
    @ViewInject(R.id.list_topmessage)
    private TopPromptMessage topMessage;
    @ViewInject(R.id.info_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.info_nodata_tv)
    private TextView noDataText;
    private String bannerId;
    private String resourceId;

    private LinearLayout dotLayout;
    /**
     * One indicator per banner item. Stays null until buildDots runs, which only happens for more
     * than one banner.
     */
    private TextView[] dotViews;
    /**
     * Banner items from the latest showBanner call. onLoadFailed also counts them as content.
     */
    private List<InfoItem> dataList;
    /**
     * Last pager position seen by the scroll listener. It is taken modulo the banner count to pick
     * the title and the selected dot, so positions past the end wrap around.
     */
    private int bannerIndex = 0;

    private LinearLayout titleLayout;

    private int isSearch;

    public static InfoListFragment newInstance(String resourceId, String bannerId, int isSearch) {
        Bundle args = new Bundle();
        args.putString("RESOURCE_ID", resourceId);
        args.putString("BANNER_ID", bannerId);
        args.putInt("IS_SEARCH", isSearch);
        InfoListFragment fragment = new InfoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initPresenter() {
        presenter = new InfoListPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.infolist_fragment;
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        if (null != args) {
            // There are no defaults here, so a missing id stays null.
            resourceId = args.getString("RESOURCE_ID");
            bannerId = args.getString("BANNER_ID");
            isSearch = args.getInt("IS_SEARCH",0);
        }
        searchLayout.setVisibility(isSearch == 0?View.GONE:View.VISIBLE);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchInfoActivity.class).putExtra("resourceid", resourceId));
            }
        });
        // Must come before setAdapter below, because it creates bannerPager and adds the header.
        initBannerHeader();
        infoListView.setCanRefresh(true);
        infoListView.setCanLoadMore(true);
        infoListView.setAutoLoadMore(true);
        bannerAdapter = new SimpleBannerPagerAdapter(getActivity());
        bannerPager.setAdapter(bannerAdapter);
        listAdapter = new NewsListAdapter(getActivity());
        infoListView.setAdapter(listAdapter);

        infoListView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                InfoListFragment.this.onRefresh();
            }
        });

        infoListView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {

            @Override
            public void onLoad() {
                InfoListFragment.this.loadMore();
            }
        });

        infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onInfoItemClick(parent, view, position, id);
            }
        });


    }

    @Override
    public void showInfos(List<InfoItem> data) {
        showContent();
        listAdapter.setItems(data);

    }

    @Override
    public void showBanner(List<InfoItem> data) {
        dataList = data;
        if (null != dataList && dataList.size() > 1) {
            buildDots();
        }
        bannerAdapter.setItems(dataList);
        if (null != dataList && dataList.size() > 0) {
            showContent();
        } else {
            showEmpty();
        }
    }

    @Override
    protected void onFirstVisible() {
        progressBar.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        // Auto-scroll is gated on AppConfig.enableUpdateCheck here and in onVisible and
        // onInvisible, so starting and stopping stay in step.
        if (AppConfig.enableUpdateCheck) {
            bannerPager.startAutoScroll();
        }
        // Both ids are first loaded and then refreshed. Banner requests pass AppConfig.gridColumns
        // and true; list requests pass AppConfig.pageSize and false.
        presenter.loadInfos(bannerId, AppConfig.gridColumns, true);
        presenter.loadInfos(resourceId, AppConfig.pageSize, false);
        presenter.refreshInfos(bannerId, AppConfig.gridColumns, true);
        presenter.refreshInfos(resourceId, AppConfig.pageSize, false);
    }

    @Override
    protected void onVisible() {
        if (AppConfig.enableUpdateCheck) {
            bannerPager.startAutoScroll();
        }
        bannerAdapter.saveFlowOpen();
    }

    @Override
    public void onInvisible() {
        if (AppConfig.enableUpdateCheck) {
            bannerPager.stopAutoScroll();
        }
    }

    /**
     * Clears and rebuilds the dot row on each call, so repeated showBanner calls do not stack
     * dots. Each dot is 4 by 1 units of 2 dp, that is 8 dp by 2 dp, with a 4 dp right margin on
     * every dot but the last. The dot at bannerIndex modulo the count is drawn selected: with 3
     * banners and bannerIndex 4, the second dot.
     */
    public void buildDots() {
        dotLayout.removeAllViews();
        titleLayout.setVisibility(View.VISIBLE);
        dotViews = new TextView[dataList.size()];
        for (int index = 0; index < dataList.size(); index++) {
            // While detached from an activity no dot is made and that slot stays null; the scroll
            // listener stops at the first null slot.
            if (getActivity() == null) continue;
            int size = DensityUtils.dp2px(2.0F);
            TextView dotView = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size * 4, size);
            if (index < dataList.size() - 1) {
                params.setMargins(0, 0, size * 2, 0);
            }
            dotView.setLayoutParams(params);
            dotViews[index] = dotView;
            if (index == bannerIndex % dataList.size()) {
                dotViews[index].setBackgroundResource(R.drawable.infolist_banner_select);
            } else {
                dotViews[index].setBackgroundResource(R.drawable.infolist_banner_normal);
            }
            dotLayout.addView(dotViews[index]);
        }

    }

    /**
     * Inflates the header against the list without attaching it. The banner area is sized to half
     * the screen width, for example 540 px on a 1080 px wide screen. The header is then added to
     * the list.
     */
    private void initBannerHeader() {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.infolist_item_viewpager, infoListView, false);
        bannerPager = (AutoScrollViewPager) header.findViewById(R.id.infolist_banner_viewpager);
        bannerText = (TextView) header.findViewById(R.id.infolist_banner_text);
        RelativeLayout bannerLayout = (RelativeLayout) header.findViewById(R.id.infolist_banner_rl);
        titleLayout = (LinearLayout) header.findViewById(R.id.item_title_linear);
        // Title and dots stay hidden until buildDots reveals them for two or more banners.
        titleLayout.setVisibility(View.GONE);
        dotLayout = (LinearLayout) header.findViewById(R.id.dian);
        int height = ScreenUtils.getScreenWidth() / 2;
        bannerLayout.setLayoutParams(new AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, height));
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The index is stored before the empty check, so a later buildDots still marks the
                // dot for the current page.
                bannerIndex = position;
                if (dataList == null || dataList.isEmpty()) return;
                // With 3 banners, position 7 gives 7 % 3 = 1, so the second item's title is shown.
                bannerText.setText(dataList.get(bannerIndex % dataList.size()).getInfotitle());
                // dots are only built when there is more than one banner
                if (dotViews == null) return;
                for (int i = 0; i < dotViews.length; i++) {
                    if (dotViews[i] == null) return;
                    if (i == bannerIndex % dataList.size()) {
                        dotViews[i].setBackgroundResource(R.drawable.infolist_banner_select);
                    } else {
                        dotViews[i].setBackgroundResource(R.drawable.infolist_banner_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The auto-scroll interval comes from AppConfig.splashDurationMs.
        bannerPager.setInterval(AppConfig.splashDurationMs);
        bannerPager.setSlideBorderMode(1);
        infoListView.addHeaderView(header);
    }

    /**
     * Taps on positions 0 and 1 hit the two headers and are ignored; position 2 opens list item 0.
     */
    private void onInfoItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // the first two rows are the refresh header and the banner header
        if (position >= 2)
            InfoTypeRouter.routeInfo(getActivity(), listAdapter.getItems().get(position - 2), "");
    }

    private void showContent() {
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.net_error);
        }
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }

    private void showEmpty() {
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.net_error);
        }
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed() {
        infoListView.setLoadFailed(false);
        infoListView.refreshComplete();
        // The rows stay visible when either the list or the banner already holds data. The no-data
        // text appears only when both are empty.
        if (listAdapter.getItems() != null && listAdapter.getItems().size() > 0 ||
                dataList != null && dataList.size() > 0) {
            showContent();
        } else {
            showEmpty();
        }
    }

    @Override
    public void onLoadMoreFailed() {
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.net_error);
        }
        infoListView.setLoadFailed(false);
        infoListView.resetFooter();
    }

    final void onRefresh() {
        // A pull-to-refresh asks for the banner and then the list.
        presenter.refreshInfos(bannerId, AppConfig.gridColumns, true);
        presenter.refreshInfos(resourceId, AppConfig.pageSize, false);
    }

    @Override
    public void onRefreshSuccess(List<InfoItem> listdata) {
        infoListView.setLoadFailed(false);
        infoListView.refreshComplete();
        infoListView.resetFooter();
        // The result replaces the list rows; banner data is not touched here.
        listAdapter.setItems(listdata);
        if (listAdapter.getItems() != null && listAdapter.getItems().size() > 0) {
            showContent();
        } else {
            showEmpty();
        }

    }

    final void hidePrompt() {
        topMessage.setVisibility(View.GONE);
    }

    @Override
    public void showPrompt(String msg) {
        topMessage.setVisibility(View.VISIBLE);
        topMessage.showPrompt(R.color.prompt_text_color1, 0, msg, R.color.prompt_text_color2, 0);
        // Hides the prompt 2000 ms later through the view's own message queue.
        topMessage.postDelayed(new Runnable() {
            public void run() {
                hidePrompt();
            }
        }, 2000);
    }

    final void loadMore() {
        // With no rows there is no cursor, so only the footer is reset and no request is sent.
        if (listAdapter.getItems().size() > 0) {
            InfoItem info = listAdapter.getItems().get(listAdapter.getCount() - 1);
            // The last row's order id, top id and time are sent as the cursor, together with the
            // fixed value 2 and the page size.
            String orderid = String.valueOf(info.getOrderId());
            String topid = String.valueOf(info.getTopId());
            String time = info.getTime();
            presenter.loadMoreInfos(resourceId, topid, orderid, time, 2, AppConfig.pageSize);
        } else {
            infoListView.resetFooter();
        }
    }

    @Override
    public void onLoadMoreSuccess(List<InfoItem> listdata) {
        // A null or empty page shows the no-more-info toast and flags the list with
        // setLoadFailed(true). Anything else clears the flag, and the result is then appended to
        // the list.
        if (listdata == null || listdata.size() <= 0) {
            ToastUtils.show(R.string.infolist_withbanner_nomoreinfo);
            infoListView.setLoadFailed(true);
        } else {
            infoListView.setLoadFailed(false);
        }
        infoListView.resetFooter();
        listAdapter.addItems(listdata);
    }

}
