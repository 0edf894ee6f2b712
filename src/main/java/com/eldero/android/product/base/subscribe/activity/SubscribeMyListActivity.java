/*
 * Shows the user's subscribed items and lets them open, pin or unsubscribe each one. initData asks
 * the presenter for the subscribed list and listens on the "subscribe" bus key for the activity's
 * lifetime. A subscription made in SubscribeListActivity therefore triggers reloadSubscribed here.
 * A non-empty result in showInfoList only leads to presenter.loadMore, and rows are displayed
 * later through refreshList. A long press stores the row index in selectedPosition and opens a
 * dialog. Unsubscribing from that dialog uses the same index, and onSubscribeSuccess removes that
 * row.
 */
package com.eldero.android.product.base.subscribe.activity;

import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rxbus.BusEvent;
import com.eldero.android.platform.rxbus.EventBus;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.data.ColumnInfo;
import com.eldero.android.product.base.subscribe.adapter.MySubscribeAdapter;
import com.eldero.android.product.base.subscribe.mvp.SubscribePresenterImpl;
import com.eldero.android.product.base.subscribe.mvp.bean.SubscribeInfo;
import com.eldero.android.product.base.subscribe.mvp.contract.SubscribePresenter;
import com.eldero.android.product.base.subscribe.mvp.contract.SubscribeView;
import com.eldero.android.product.base.subscribe.mvp.entity.SubscribeClassify;
import com.eldero.android.product.view.TopToolBar;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

import rx.functions.Action1;

/**
 * @function 我的订阅信息列表activity
 */

public class SubscribeMyListActivity extends BaseActivity<SubscribePresenter> implements SubscribeView {

    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolbar;
    @ViewInject(R.id.my_subscribe_info_list)
    public SingleLayoutListView listView;
    @ViewInject(R.id.my_subscribe_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout noDataLayout;
    @ViewInject(R.id.my_subscribe_add)
    private TextView addButton;

    private MySubscribeAdapter adapter;
    /**
     * Created anew on each long press; onStickClick, onSubscribeSuccess and onSubscribeFailure
     * dismiss whichever dialog is current, and it is null until the first long press.
     */
    private AlertDialog dialog;
    private String logId;
    /**
     * Adapter index of the long-pressed row, i.e. list position minus the header;
     * onSubscribeSuccess removes this index.
     */
    private int selectedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.subscribe_my_infolist;
    }

    @Override
    protected void initViews() {
        // Uses the same extra key that SubscribeListActivity.start writes; it is null if the
        // activity was opened another way.
        logId = getIntent().getStringExtra("LOGID_ID");

        toolbar.setOnLeftClickListener(this::finish);
        toolbar.setOnRightClickListener(new TopToolBar.ClickCallback() {
            @Override
            public void onClick() {
                openSubscribeList();
            }
        });

        progressBar.setVisibility(View.VISIBLE);
        // Paging and pull-to-refresh are off because the whole list arrives through refreshList in
        // one go.
        listView.setCanLoadMore(false);
        listView.setAutoLoadMore(false);
        listView.setCanRefresh(false);
        adapter = new MySubscribeAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(this::onItemLongClick);
        listView.setOnItemClickListener(this::onItemClick);
        addButton.setOnClickListener(this::onAddClick);

    }

    @Override
    protected void initData() {
        presenter.reloadSubscribed();
        presenter.loadSubscribed("");
        // compose(bindToLifecycle()) ties the bus subscription to this activity's lifecycle, and
        // the cast assumes every event on the "subscribe" stream is a BusEvent.
        EventBus.getInstance().toObservable("subscribe").compose(bindToLifecycle()).subscribe(new Action1() {
            @Override
            public  void call(Object event){
                reload((BusEvent) event);
            }
        });
    }

    /**
     * The event's content is ignored; any post on the key just reloads the subscribed list.
     */
    private void reload(BusEvent event) {
        presenter.reloadSubscribed();
    }

    /**
     * The toolbar's right button and the add button both open the browse screen with the same
     * logId.
     */
    final void openSubscribeList() {
        SubscribeListActivity.start(this, logId);
    }

    private void onAddClick(View view) {
        SubscribeListActivity.start(this, logId);
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header row, so item positions start at 1
        SubscribeInfo item = adapter.getItems().get(position - 1);
        // Copies the subscription's fields into a ColumnResource so
        // WrapFragmentActivity.openColumn can open the resource like a column entry.
        ColumnInfo.ColumnResource columnInfo = new ColumnInfo.ColumnResource();
        columnInfo.setResourceId(item.getResourceid());
        columnInfo.setResourceName(item.getResourcename());
        columnInfo.setResourceType(item.getResourcetype());
        columnInfo.setCommonType(item.getCommontype());
        columnInfo.setHudongType(item.getHudongtype());
        columnInfo.setHudongUrl(item.getHudongurl());
        columnInfo.setIslogin(item.getIslogin());
        columnInfo.setBannerid(item.getBannerid());
        columnInfo.setWeibotype(item.getWeibotype());
        columnInfo.setIssearch(Integer.valueOf(item.getIssearch()));
        WrapFragmentActivity.openColumn(this, columnInfo);
    }

    /**
     * Subtracts the header row, e.g. a long press on position 1 selects item 0; returning true
     * consumes the event so no normal click follows.
     */
    final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position - 1;
        showOptionDialog(adapter.getItems().get(selectedPosition));
        return true;
    }

    private void showOptionDialog(SubscribeInfo item) {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // show() comes before setContentView because AlertDialog builds its own content when first
        // shown; setting the custom layout afterwards replaces it.
        dialog.show();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.subscribe_dialog);
        window.setGravity(Gravity.CENTER);
        // lets the soft keyboard work inside the dialog
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager windowManager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog width is 85% of the screen width, truncated, e.g. 1080 px gives 918 px.
        attributes.width = (int) (metrics.widthPixels * 0.85);
        window.setAttributes(attributes);

        TextView titleView = window.findViewById(R.id.dialog_title);
        TextView stickView = window.findViewById(R.id.dialog_stick);
        TextView cancelView = window.findViewById(R.id.dialog_cancle);
        ProgressBar dialogProgressBar = window.findViewById(R.id.dialog_progressbar);
        titleView.setText(item.getResourcename());
        // A non-zero topid means the item is pinned, so the button offers to unpin; otherwise it
        // offers to pin.
        stickView.setText(item.getTopid() != 0 ? R.string.subscribe_top_cancle : R.string.subscribe_top);
        stickView.setOnClickListener(view -> onStickClick(item, view));
        cancelView.setOnClickListener(view -> onCancelSubscribeClick(dialogProgressBar, item, view));
    }

    /**
     * Toggles the pin from the item's current topid, asks for a fresh list and closes the dialog
     * without waiting for a result.
     */
    private void onStickClick(SubscribeInfo item, View view) {
        if (item.getTopid() != 0) {
            presenter.setTop(item.getResourceid(), false);
        } else {
            presenter.setTop(item.getResourceid(), true);
        }
        presenter.reloadSubscribed();
        dialog.dismiss();
    }

    /**
     * Locks the dialog open and shows its spinner while the request runs; onSubscribeSuccess or
     * onSubscribeFailure closes it.
     */
    private void onCancelSubscribeClick(ProgressBar bar, SubscribeInfo item, View view) {
        dialog.setCanceledOnTouchOutside(false);
        bar.setVisibility(View.VISIBLE);
        // action 2: unsubscribe
        presenter.subscribe(item.getResourceid(), logId, 2, selectedPosition);
    }


    @Override
    public void initPresenter() {
        presenter = new SubscribePresenterImpl();
    }

    /**
     * A non-empty result is not shown here; it triggers loadMore, whose rows arrive through
     * refreshList, and a null or empty result goes straight to the empty view.
     */
    @Override
    public void showInfoList(List<SubscribeInfo> items) {
        if(items != null && items.size() > 0){
            presenter.loadMore(logId);
        }else {
            refreshEmptyView();
        }
    }

    @Override
    public void showClassifies(List<SubscribeClassify> items) {
        // do nothing
    }

    @Override
    public void refreshList(List<SubscribeInfo> items) {
        // The adapter keeps this list itself, so later removals in onSubscribeSuccess change the
        // caller's list too.
        adapter.setItems(items);
        refreshEmptyView();
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.showShort(toast);
    }

    @Override
    public void onSubscribeSuccess(int position, int action) {
        // The position argument is ignored; the row removed is selectedPosition, taken straight
        // from the adapter's live list before redrawing.
        dialog.dismiss();
        adapter.getItems().remove(selectedPosition);
        adapter.notifyDataSetChanged();
        refreshEmptyView();
    }

    @Override
    public void onSubscribeFailure(int position, int action) {
        // A failed unsubscribe only closes the dialog and leaves the row in place.
        dialog.dismiss();
    }

    @Override
    public void refreshEmptyView() {
        // Also hides the loading spinner that has been shown since initViews.
        progressBar.setVisibility(View.GONE);
        // The "no data" layout shows only when the adapter holds no items.
        noDataLayout.setVisibility((adapter.getItems().size() > 0)? View.GONE : View.VISIBLE);
    }

}
