/*
 * Lists the messages for one id passed in the launch intent, loading them through
 * MessagePresenterImpl and showing them with an InfoListAdapter. Every load passes the id and the
 * current pageSize to presenter.loadList, whether it is the initial load, a pull-to-refresh or a
 * load-more. The presenter answers through showItems, which replaces the adapter's items, or
 * through showMessage, which marks the list failed. Both callbacks reset the refresh header and
 * footer so that another load can start.
 */
package com.eldero.android.product.application.activity;

import android.app.Activity;
import android.content.Intent;

import com.fenghj.android.utilslibrary.DoubleClickUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.application.adapter.InfoListAdapter;
import com.eldero.android.product.application.mvp.MessageContract;
import com.eldero.android.product.application.mvp.MessagePresenterImpl;
import com.eldero.android.product.base.InfoTypeRouter;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.view.TopToolBar;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class AllMessageActivity extends BaseActivity<MessageContract.MessagePresenter> implements MessageContract.MessageView {

    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolbar;
    @ViewInject(R.id.lv_allmessage)
    private SingleLayoutListView listView;
    private InfoListAdapter adapter;
    private String messageId;
    /**
     * This is the size handed to each loadList call. initData and each load-more raise it by 10
     * after calling, so successive loads pass 10, 20, 30 and so on.
     */
    private int pageSize = 10;

    public static void start(Activity activity, String messageId) {
        Intent intent = new Intent(activity, AllMessageActivity.class);
        intent.putExtra("id", messageId);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.allmeeage_activity;
    }

    @Override
    protected void initViews() {
        messageId = getIntent().getStringExtra("id");
        toolbar.setOnLeftClickListener(() -> finish());

        listView.setCanRefresh(true);
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);

        adapter = new InfoListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(() -> reloadPage());
        listView.setOnLoadListener(() -> loadNextPage());
    }

    /**
     * Loads with the current size, then grows it so the next load-more asks for ten more. After
     * the initial 10 this call passes 20 and leaves 30.
     */
    final void loadNextPage() {
        presenter.loadList(messageId, pageSize);
        pageSize += 10;
    }

    /**
     * Passes the size without growing it. After the initial load the size is already 20, so a
     * refresh passes 20, not 10.
     */
    final void reloadPage() {
        presenter.loadList(messageId, pageSize);
    }

    @Override
    protected void initData() {
        presenter.loadList(messageId, pageSize);
        pageSize += 10;
    }

    @Override
    public void initPresenter() {
        presenter = new MessagePresenterImpl();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showShort("获取失败：" + msg);
        // 失败时收起刷新头，底部显示加载失败
        listView.setLoadFailed(true);
        listView.refreshComplete();
        listView.resetFooter();
    }

    @Override
    public void showItems(List<InfoItem> items) {
        listView.setLoadFailed(false);
        listView.refreshComplete();
        listView.resetFooter();
        adapter.setItems(items);
        // The listener is replaced on every result and captures that call's items, so a click
        // indexes the latest delivered list. Position is reduced by one before the lookup, so row
        // 1 opens items.get(0), and rapid repeat taps are ignored.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (DoubleClickUtils.isDoubleClick()) {
                return;
            }
            InfoItem infoItem = items.get(position - 1);
            InfoTypeRouter.routeInfo(AllMessageActivity.this, infoItem, "");
        });
    }
}
