/*
 * Shows a paged list of info items for one resource id, with pull-to-refresh and automatic
 * load-more on a SingleLayoutListView. newInstance() stores the resource id, a column type and a
 * search flag. initViews() reads them, picks TwoPicListAdapter when the type is "5" and
 * NewsListAdapter otherwise, and wires the refresh, load-more, search and item-click listeners. On
 * first visibility it asks an InfoListPresenterImpl for cached and then fresh data, and the
 * InfoListView callbacks fill the active adapter and switch between content, empty and prompt
 * states. Every branch on type "5" must pick the same adapter that initViews() attached.
 */
package com.eldero.android.product.base.tzgg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.DeviceUtils;
import com.fenghj.android.utilslibrary.DoubleClickUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.LazyFragment;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.R;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.base.InfoTypeRouter;
import com.eldero.android.product.base.adapter.TwoPicListAdapter;
import com.eldero.android.product.base.info.mvp.InfoListPresenterImpl;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.info.mvp.contract.InfoListPresenter;
import com.eldero.android.product.base.info.mvp.contract.InfoListView;
import com.eldero.android.product.base.search.activity.SearchInfoActivity;
import com.eldero.android.product.base.tzgg.adapter.NewsListAdapter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class TzggListFragment extends LazyFragment<InfoListPresenter> implements InfoListView {



    @ViewInject(R.id.infolist)
    private SingleLayoutListView listView;
    @ViewInject(R.id.search_rl)
    private RelativeLayout searchLayout;
    @ViewInject(R.id.list_topmessage)
    private TopPromptMessage promptView;
    @ViewInject(R.id.info_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.info_nodata_tv)
    private TextView noDataView;
    // 列表展示适配器
    private NewsListAdapter listAdapter;
    // 列表展示适配器(表格数据)
    private TwoPicListAdapter specialAdapter;
    // 栏目id
    private String resourceId;
    /**
     * Page-size value sent with load-more requests. It is set to 10 on first load and on refresh,
     * then raised by one before each load-more, so successive calls send 11, 12, 13 and so on.
     */
    private int pageSize;
    /**
     * The value "5" selects the two-picture adapter and turns off item clicks; any other value,
     * including a missing one, selects the news adapter.
     */
    private String commonType;
    /**
     * 0 hides the search bar; any other value shows it.
     */
    private int isSearch;

    /**
     * 创建Fragment的方法
     *
     * @param resourceId  栏目id
     * @param commonType  栏目类型
     * @param isSearch    是否显示搜索的布局
     * @return TzggListFragment
     */
    public static TzggListFragment newInstance(String resourceId,String commonType,int isSearch){
        Bundle bundle = new Bundle();
        bundle.putString("RESOURCE_ID",resourceId);
        bundle.putString("COMMON_TYPE",commonType);
        bundle.putInt("IS_SEARCH",isSearch);
        TzggListFragment fragment = new TzggListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 处理列表项的点击事件
     *
     * @param parent   AdapterView<>
     * @param view     View
     * @param position int
     * @param id       long
     */
    @SuppressWarnings({"unchecked"})
    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        if(DoubleClickUtils.isDoubleClick()){
            return;
        }
        // Type "5" items are not routed. List positions here are one ahead of adapter items, so
        // position 1 opens item 0.
        if(!"5".equals(commonType)){
            InfoItem infoItem = listAdapter.getItems().get(position-1);
            //跳转
            InfoTypeRouter.routeInfo(getActivity(),infoItem,"");
        }

    }
    /**
     * 显示data状态
     */
    private void showContent() {
        // When offline only a toast is added; the progress bar and empty view are hidden either
        // way.
        if(!DeviceUtils.isNetworkAvailable()){
            ToastUtils.showShort(R.string.net_error);
        }
        //数据隐藏
        progressBar.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);

    }

    /**
     * 显示无data状态
     */
    private void showEmptyState() {
        if(!DeviceUtils.isNetworkAvailable()){
            ToastUtils.showShort(R.string.net_error);
        }
        //数据、数据为空
        progressBar.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏消息框
     */
    void hidePrompt() {
        promptView.setVisibility(View.GONE);
    }

    /**
     * 加载更多分页数据
     */
    void loadMoreData() {
        // When the active adapter is empty, this blank InfoItem supplies the order id, top id and
        // time for the request.
        InfoItem lastInfoItem = new InfoItem();
        if("5".equals(commonType)){
            if(specialAdapter.getItems().size() > 0){
                lastInfoItem = specialAdapter.getItems().get(specialAdapter.getItems().size() - 1);
            }
        }else {
            if(listAdapter.getItems().size() > 0){
                lastInfoItem = listAdapter.getItems().get(listAdapter.getCount() - 1);
            }
        }
        String orderId = String.valueOf(lastInfoItem.getOrderId());
        String topId = String.valueOf(lastInfoItem.getTopId());
        String lastPubTime = lastInfoItem.getTime();
        int loadMode = 2;
        pageSize = pageSize + 1;
        presenter.loadMore(resourceId, topId, orderId, lastPubTime, loadMode, pageSize);
    }

    /**
     * 刷新获得页面数据
     */
    void refreshData() {
        // Resets the counter so the next load-more sends 11; the refresh request itself uses
        // AppConfig.pageSize, not this field.
        pageSize = 10;
        presenter.loadData(resourceId, AppConfig.pageSize, false);
    }

    private void openSearch(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SearchInfoActivity.class);
        intent.putExtra("resourceid", resourceId);
        startActivity(intent);
    }

    @Override
    public void showItems(List<InfoItem> items) {
        // Runs before the items are set, so the progress bar and empty view are hidden even for an
        // empty list.
        showContent();
        if ("5".equals(commonType)) {
            specialAdapter.setItems(items);
        } else {
            listAdapter.setItems(items);
        }
    }

    /**
     * Left empty; this fragment fills its adapters only from showItems(), showRefreshedItems() and
     * showMoreItems().
     */
    @Override
    public void onDataLoaded(List<InfoItem> infoItems) {

    }

    @Override
    public void initPresenter() {
        presenter = new InfoListPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tzgglist_fragment;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            resourceId = bundle.getString("RESOURCE_ID", "");//资源号
            commonType = bundle.getString("COMMON_TYPE", "");//类型
            isSearch = bundle.getInt("IS_SEARCH",0);//是否显示搜索框
        }
        // With no arguments set, isSearch stays 0 and the search bar is hidden.
        searchLayout.setVisibility(isSearch == 0 ? View.GONE : View.VISIBLE);//设置是否显示搜索
        listView.setCanRefresh(true);//是否支持刷新
        listView.setCanLoadMore(true);//是否支持分页
        listView.setAutoLoadMore(true);
        listAdapter = new NewsListAdapter(getActivity());
        specialAdapter = new TwoPicListAdapter(getActivity());

        // Both adapters are created, but only the one that matches commonType is attached to the
        // list.
        listView.setAdapter("5".equals(commonType) ? specialAdapter : listAdapter);

        //执行搜索
        searchLayout.setOnClickListener(view -> openSearch(view));
        listView.setOnRefreshListener(() -> refreshData());
        listView.setOnLoadListener(() -> loadMoreData());
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));
    }

    @Override
    protected void onFirstVisible() {
        pageSize = 10; //第一次加载数据时，设置pagesize为10
        progressBar.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        //加载列表数据，同时每次启动时会更新数据
        presenter.loadCache(resourceId, AppConfig.pageSize, false);
        // Both requests use AppConfig.pageSize, not the pageSize field, which only feeds
        // load-more.
        presenter.loadData(resourceId, AppConfig.pageSize, false);
    }

    @Override
    protected void onVisible() {

    }

    @Override
    public void onInvisible() {

    }

    /**
     * 刷新数据失败时的处理方法
     */
    @Override
    public void onRefreshFailed() {
        // A failed refresh keeps the existing rows visible if the active adapter has any, and
        // shows the empty view only when it has none.
        if ("5".equals(commonType)
                ? specialAdapter.getItems() != null && specialAdapter.getItems().size() > 0
                : listAdapter.getItems() != null && listAdapter.getItems().size() > 0) {
            showContent();
        } else {
            showEmptyState();
        }
        listView.setLoadFailed(false);
        listView.refreshComplete();
    }

    /**
     * 加载更多数据失败时的处理方法
     */
    @Override
    public void onLoadMoreFailed() {
        if(!DeviceUtils.isNetworkAvailable()){
            ToastUtils.showShort(R.string.net_error);
        }
        listView.setLoadFailed(false);
        listView.resetFooter();
    }

    @Override
    public void showRefreshedItems(List<InfoItem> items) {
        // The refresh header and footer are reset before the active adapter gets the new items;
        // the empty view then depends on whether that adapter ends up with any rows, so an empty
        // result shows the empty state.
        listView.setLoadFailed(false);
        listView.refreshComplete();
        listView.resetFooter();
        if ("5".equals(commonType)) {
            specialAdapter.setItems(items);
            if(specialAdapter.getItems() != null && specialAdapter.getItems().size() > 0){
                showContent();
            }else {
                showEmptyState();
            }
        } else {
            listAdapter.setItems(items);
            if(listAdapter.getItems() != null && listAdapter.getItems().size() > 0){
                showContent();
            }else {
                showEmptyState();
            }
        }
    }

    /**
     * 显示提示消息
     *
     * @param msg 提示内容
     */
    @Override
    public void showPromptMessage(String msg) {
        promptView.setVisibility(View.VISIBLE);
        promptView.showPrompt(R.color.prompt_text_color1, 0, msg, R.color.prompt_text_color2, 0);
        // Hides the prompt 2000 ms later by posting hidePrompt() to the prompt view.
        promptView.postDelayed(this::hidePrompt, 2000);
    }

    @Override
    public void showMoreItems(List<InfoItem> items) {
        // A null or empty page counts as the end: a toast says there is no more content and
        // setLoadFailed(true) is passed to the list, while a non-empty page clears that flag.
        if(items != null && items.size() > 0){
            listView.setLoadFailed(false);
        }else {
            ToastUtils.showShort("没有更多内容");
            listView.setLoadFailed(true);
        }
        listView.resetFooter();
        // New rows are appended to whichever adapter initViews() attached, with addItems() for
        // type "5" and appendItems() otherwise.
        if ("5".equals(commonType)){
            specialAdapter.addItems(items);
        }else {
            listAdapter.appendItems(items);
        }
    }

}
