/*
 * Shows one paged list of InfoItem entries for a resource id, through TwoPicListAdapter when
 * commonType is "5" and through NewsListAdapter otherwise. Every later method repeats that check
 * to reach the adapter initViews created. The list's refresh, auto load-more and item-click
 * callbacks forward to onRefresh, loadMore and onCommonItemClick, which call the presenter. The
 * presenter answers through the InfoListView callbacks, which fill the adapter and switch between
 * the progress bar, the no-data text and the list rows. onFirstVisible relies on initViews having
 * already read resourceId from the arguments.
 */
package com.eldero.android.product.base.infolist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.DeviceUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.LazyFragment;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.R;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.base.InfoTypeRouter;
import com.eldero.android.product.base.adapter.NewsListAdapter;
import com.eldero.android.product.base.adapter.TwoPicListAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListPresenterImpl;
import com.eldero.android.product.base.infolist.mvp.contract.InfoListPresenter;
import com.eldero.android.product.base.infolist.mvp.contract.InfoListView;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.search.activity.SearchInfoActivity;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class CommonListFragment extends LazyFragment<InfoListPresenter> implements InfoListView{

	@ViewInject(R.id.infolist)
	private SingleLayoutListView infoListView;
	private NewsListAdapter infoAdapter;
	private TwoPicListAdapter searchAdapter;
	@ViewInject(R.id.search_rl)
	private RelativeLayout searchLayout;
	@ViewInject(R.id.list_topmessage)
    private TopPromptMessage topMessage;
	@ViewInject(R.id.info_progressbar)
	private ProgressBar progressBar;
	@ViewInject(R.id.info_nodata_tv)
	private TextView noDataText;
	private String resourceId;
	/**
	 * Read from the COMMON_TYPE argument; "5" selects searchAdapter, and any other value,
	 * including the empty default, selects infoAdapter.
	 */
	private String commonType;//区别当前界面
	/**
	 * Zero hides the search bar; any other value shows it.
	 */
	private int isSearch;
	
	/**
	 * Stores the three values in the argument Bundle under the keys initViews reads back, so they
	 * are kept when the system recreates the fragment.
	 */
	public static CommonListFragment newInstance(String resourceId, String commonType,int isSearch) {
        Bundle args = new Bundle();
        args.putString("RESOURCE_ID", resourceId);
        args.putString("COMMON_TYPE", commonType);
		args.putInt("IS_SEARCH",isSearch);
        CommonListFragment fragment = new CommonListFragment();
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
			// Missing keys fall back to an empty string or 0; with no arguments at all the fields
			// keep null and 0.
			resourceId = args.getString("RESOURCE_ID", "");
			commonType  = args.getString("COMMON_TYPE","");
			isSearch = args.getInt("IS_SEARCH",0);
		}
		searchLayout.setVisibility(isSearch == 0?View.GONE:View.VISIBLE);
		infoListView.setCanRefresh(true);
		infoListView.setCanLoadMore(true);
		infoListView.setAutoLoadMore(true);

		// Only one of the two adapters is ever created, so every later use has to repeat this same
		// "5" check.
		if ("5".equals(commonType)){
			searchAdapter = new TwoPicListAdapter(getActivity());
			infoListView.setAdapter(searchAdapter);
		}else {
			infoAdapter = new NewsListAdapter(getActivity());
			infoListView.setAdapter(infoAdapter);
		}

		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openSearch(view);
			}
		});
		infoListView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				CommonListFragment.this.onRefresh();
			}
		});
		
		infoListView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
			@Override
			public void onLoad() {
				CommonListFragment.this.loadMore();
			}
		});
		
		infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onCommonItemClick(parent, view, position, id);
			}
		});
	}



	@Override
	public void showInfos(List<InfoItem> data) {
		showContent();
		if ("5".equals(commonType)){
			searchAdapter.setItems(data);
		}else {
			infoAdapter.setItems(data);
		}
	}

	@Override
	protected void onFirstVisible() {
		progressBar.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.GONE);
		// Sends both a load and a refresh for the same resource with the configured page size.
		// false is what list requests pass here, while InfoListFragment passes true for its banner
		// requests.
		presenter.loadInfos(resourceId, AppConfig.pageSize, false);
		presenter.refreshInfos(resourceId, AppConfig.pageSize, false);
	}

	@Override
	protected void onVisible() {

	}

	@Override
	public void onInvisible() {
		// Stops all JZVideoPlayer playback when the page leaves view, except for the "5" layout.
		if (!"5".equals(commonType)){
			cn.jzvd.JZVideoPlayer.releaseAllVideos();
		}
	}

	private void onCommonItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Fast repeated taps are dropped so one item is not opened twice.
		if(ClickUtils.isFastDoubleClick()) {
			return;
		}
		// the first row is the refresh header
		if (!"5".equals(commonType)){
			// Position 1 maps to adapter item 0; in the "5" layout a tap does nothing.
			InfoTypeRouter.routeInfo(getActivity(),infoAdapter.getItems().get(position - 1),"");
		}


	}

	private void showContent(){
		// Offline only adds a toast; the progress bar and the no-data text are hidden either way,
		// so the rows the adapter holds stay in view.
		if(!DeviceUtils.isNetworkAvailable()){
			ToastUtils.show(R.string.net_error);
		}
		progressBar.setVisibility(View.GONE);
		noDataText.setVisibility(View.GONE);
	}

	private void showEmpty(){
		if(!DeviceUtils.isNetworkAvailable()){
			ToastUtils.show(R.string.net_error);
		}
		progressBar.setVisibility(View.GONE);
		noDataText.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onLoadFailed() {
		// If the active adapter already holds rows, they stay on screen after a failed load. Only
		// a null or empty list shows the no-data text. The refresh animation is ended in both
		// cases.
		if (("5".equals(commonType) && searchAdapter.getItems() != null && searchAdapter.getItems().size() > 0)
				|| (!"5".equals(commonType) && infoAdapter.getItems() != null && infoAdapter.getItems().size() > 0)){
			showContent();
		}else{
			showEmpty();
		}
		infoListView.setLoadFailed(false);
		infoListView.refreshComplete();
	}

	@Override
	public void onLoadMoreFailed() {
		if(!DeviceUtils.isNetworkAvailable()){
			ToastUtils.show(R.string.net_error);
		}
		infoListView.setLoadFailed(false);
		infoListView.resetFooter();
	}

	final void onRefresh(){
		presenter.refreshInfos(resourceId, AppConfig.pageSize, false);
	}

	@Override
	public void onRefreshSuccess(List<InfoItem> listdata) {
		infoListView.setLoadFailed(false);
		infoListView.refreshComplete();
		infoListView.resetFooter();
		// A refresh replaces the active adapter's rows rather than appending. The empty check then
		// looks at what the adapter holds afterwards.
		if ("5".equals(commonType)){
			searchAdapter.setItems(listdata);
			if (searchAdapter.getItems() != null && searchAdapter.getItems().size() > 0){
				showContent();
			}else{
				showEmpty();
			}
		}else{
			infoAdapter.setItems(listdata);
			if (infoAdapter.getItems() != null && infoAdapter.getItems().size() > 0){
				showContent();
			}else{
				showEmpty();
			}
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

	final void loadMore(){
		// When the active adapter is empty, the cursor below is built from this fresh item's
		// default values.
		InfoItem info = new InfoItem();
		if ("5".equals(commonType)){
			if (searchAdapter.getItems().size() > 0){
				info = searchAdapter.getItems().get(searchAdapter.getItems().size() - 1);
			}
		}else{
			if (infoAdapter.getItems().size() > 0){
				info = infoAdapter.getItems().get(infoAdapter.getCount() - 1);
			}
		}
		// The last row's order id, top id and time form the paging cursor. For example, a last row
		// with order id 17 sends "17" as orderid.
		String orderid = String.valueOf(info.getOrderId());
		String topid = String.valueOf(info.getTopId());
		String time = info.getTime();
		presenter.loadMoreInfos(resourceId, topid, orderid, time, 2, AppConfig.pageSize);
	}

	@Override
	public void onLoadMoreSuccess(List<InfoItem> listdata) {
		// A null or empty page shows a toast and flags the list with setLoadFailed(true); a
		// non-empty page clears the flag.
		if (listdata == null || listdata.size() <= 0) {
			ToastUtils.show("没有更多内容");
			infoListView.setLoadFailed(true);
		} else {
			infoListView.setLoadFailed(false);
		}
		infoListView.resetFooter();
		if ("5".equals(commonType)){
			// Appends to the active adapter's rows instead of replacing them.
			searchAdapter.addItems(listdata);
		}else{
			infoAdapter.addItems(listdata);
		}

	}

	@Override
	public void showBanner(List<InfoItem> data) {

	}
	
	/**
	 * Passes only the resource id to SearchInfoActivity, under the extra key resourceid.
	 */
	private void openSearch(View view){
		Intent intent = new Intent();
		intent.setClass(getActivity(), SearchInfoActivity.class);
		intent.putExtra("resourceid", resourceId);
		startActivity(intent);
	}
}
