/*
 * Shows a list of subscription classifies beside a list of subscribable items, and lets the user
 * subscribe or unsubscribe each item. initData shows the spinner and asks the presenter for
 * classifies and items. Results come back through the SubscribeView callbacks. showClassifies
 * selects the first classify and requests its items and subscribed state, and a click on another
 * classify requests that classify's items. A tap on a row's subscribe area reaches
 * presenter.subscribe with the logId from the intent. The presenter answers with
 * onSubscribeSuccess or onSubscribeFailure for the same row, and success also posts a "subscribe"
 * bus event.
 */
package com.eldero.android.product.base.subscribe.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rxbus.EventBus;
import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.adapter.ClassifyAdapter;
import com.eldero.android.product.base.subscribe.adapter.InfoListAdapter;
import com.eldero.android.product.base.subscribe.mvp.SubscribePresenterImpl;
import com.eldero.android.product.base.subscribe.mvp.bean.SubscribeInfo;
import com.eldero.android.product.base.subscribe.mvp.contract.SubscribePresenter;
import com.eldero.android.product.base.subscribe.mvp.contract.SubscribeView;
import com.eldero.android.product.base.subscribe.mvp.entity.SubscribeClassify;
import com.eldero.android.product.view.TopToolBar;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * @function 订阅列表activity
 */

public class SubscribeListActivity extends BaseActivity<SubscribePresenter> implements SubscribeView {

    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolbar;
    @ViewInject(R.id.subscribe_classify_listview)
    private ListView classifyListView;
    @ViewInject(R.id.subscribe_info_listview)
    private RecyclerView infoListView;
    @ViewInject(R.id.subscribe_nodata)
    private TextView noDataView;
    @ViewInject(R.id.subscribe_progressbar)
    private ProgressBar progressBar;

    private ClassifyAdapter classifyAdapter;
    private InfoListAdapter infoAdapter;
    /**
     * Index into classifyAdapter's items of the highlighted classify; showClassifies resets it to
     * 0 each time new classifies arrive.
     */
    private int selectedPosition = 0;
    /**
     * Forwarded with every subscribe request; it stays null if the activity was started without
     * the "LOGID_ID" extra.
     */
    private String logId;

    /**
     * The log id travels under "LOGID_ID". initViews in both activities reads that key, so the key
     * has to change in all places together.
     */
    public static void start(Activity activity, String logId){
        Intent intent = new Intent();
        intent.putExtra("LOGID_ID", logId);
        intent.setClass(activity, SubscribeListActivity.class);
        activity.startActivity(intent);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.subscribe_infolist;
    }


    @Override
    protected void initViews() {
        logId = getIntent().getStringExtra("LOGID_ID");

        classifyAdapter = new ClassifyAdapter(this);
        classifyListView.setAdapter(classifyAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        infoListView.setLayoutManager(layoutManager);
        infoListView.setItemAnimator(new DefaultItemAnimator());
        infoAdapter = new InfoListAdapter();
        infoListView.setAdapter(infoAdapter);

        // The classify ListView has no header row, so the clicked position indexes
        // classifyAdapter's items directly.
        classifyListView.setOnItemClickListener(this::onClassifyItemClick);
        infoAdapter.setListener(new InfoListAdapter.ActionListener() {

            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onSubscribe(String resourceId, int action, int position) {
                // position is the row's adapter position; the presenter hands it back to
                // onSubscribeSuccess or onSubscribeFailure so the same row is updated.
                presenter.subscribe(resourceId, logId, action, position);
            }
        });

        toolbar.setOnLeftClickListener(this::finish);
    }

    @Override
    protected void initData() {
        // The spinner is hidden again by refreshEmptyView or showInfoList, whichever runs first.
        progressBar.setVisibility(View.VISIBLE);
        presenter.loadClassifies();
        presenter.loadInfoList();
    }

    @Override
    public void initPresenter() {
        presenter = new SubscribePresenterImpl();
    }



    private void onClassifyItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        SubscribeClassify classify = classifyAdapter.getItems().get(selectedPosition);
        presenter.loadInfos(classify.getClassid());
        // The highlight moves after the request is sent; setSelectedIndex redraws the list so only
        // this row takes the highlight colour.
        classifyAdapter.setSelectedIndex(selectedPosition);
    }

    @Override
    public void refreshEmptyView() {
        progressBar.setVisibility(View.GONE);
        // The empty view follows the classify count, not the item list: zero classifies shows
        // noDataView even if items were loaded.
        noDataView.setVisibility((classifyAdapter.getItems().size() > 0)? View.GONE : View.VISIBLE);
    }



    @Override
    public void showClassifies(List<SubscribeClassify> classifies) {
        selectedPosition = 0;
        // With a null or empty list the adapter keeps its previous classifies and no item load
        // starts, but refreshEmptyView still hides the spinner.
        if(classifies != null && classifies.size() > 0){
            // Row 0 is highlighted, and its classid drives both the item load and the
            // subscribed-state load below.
            classifyAdapter.setItems(classifies, selectedPosition);
            presenter.loadInfos(classifies.get(selectedPosition).getClassid());
            presenter.loadSubscribed(classifies.get(selectedPosition).getClassid());
        }
        refreshEmptyView();
    }

    @Override
    public void showInfoList(List<SubscribeInfo> items) {
        progressBar.setVisibility(View.GONE);
        // Replaces the whole item list, so any per-row subscribe state that is not in the new
        // items is dropped.
        infoAdapter.setItems(items);
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.showShort(toast);
    }

    @Override
    public void onSubscribeSuccess(int position, int action) {
        // Commits the state change on the row, e.g. action 1 at position 3 marks item 3 subscribed
        // and rebinds it, which swaps its spinner back to the button.
        infoAdapter.applySubscribed(position, action);

        // SubscribeMyListActivity listens on this "subscribe" key and reloads its list, so the key
        // must match in both places.
        EventBus.getInstance().post("subscribe", null);

    }

    @Override
    public void onSubscribeFailure(int position, int action) {
        // Reverts the row to its state before the tap and rebinds it, restoring the button.
        infoAdapter.rollbackSubscribed(position, action);
    }

    @Override
    public void refreshList(List<SubscribeInfo> items) {

    }
}
