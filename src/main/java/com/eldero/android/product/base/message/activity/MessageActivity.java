/*
 * Shows the push-message list through the Message contract. initViews turns on pull-to-refresh and
 * automatic paging and sends both gestures to presenter.loadPushList, with false meaning the
 * newest page and true meaning the next older page. initData makes the first newest-page request.
 * Results come back through showItems or showMessage, and both end the header and footer spinners
 * so the list can take the next gesture. The presenter must exist before any of these listeners
 * fire.
 */
package com.eldero.android.product.base.message.activity;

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

/**
 * 消息中心：推送过的消息列表，下拉刷新取最新一页，滑到底部按最后一条的发送时间再取一页
 */
public class MessageActivity extends BaseActivity<MessageContract.MessagePresenter> implements MessageContract.MessageView {

    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolbar;
    @ViewInject(R.id.lv_allmessage)
    private SingleLayoutListView listView;
    private InfoListAdapter adapter;

    /**
     * Plain launcher with no extras; the screen needs nothing from its caller.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MessageActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.allmeeage_activity;
    }

    @Override
    protected void initViews() {
        toolbar.setTitle(R.string.message_center_title);
        toolbar.setOnLeftClickListener(() -> finish());

        listView.setCanRefresh(true);
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);

        adapter = new InfoListAdapter(this);
        listView.setAdapter(adapter);
        // Refresh and paging differ only in the boolean passed to the presenter.
        listView.setOnRefreshListener(() -> presenter.loadPushList(false));
        listView.setOnLoadListener(() -> presenter.loadPushList(true));
    }

    @Override
    protected void initData() {
        // Same call as a pull-to-refresh, so the first open and a manual refresh load the same
        // page.
        presenter.loadPushList(false);
    }

    @Override
    public void initPresenter() {
        presenter = new MessagePresenterImpl();
    }

    /**
     * Used for failures. It prefixes the fixed failure label to the presenter's text, marks the
     * list as failed and then stops both the refresh header and the load-more footer.
     */
    @Override
    public void showMessage(String msg) {
        ToastUtils.showShort("获取失败：" + msg);
        listView.setLoadFailed(true);
        listView.refreshComplete();
        listView.resetFooter();
    }

    /**
     * Clears the failed flag, then stops both spinners before handing over the rows, whether this
     * answers a refresh or a load-more.
     */
    @Override
    public void showItems(List<InfoItem> items) {
        listView.setLoadFailed(false);
        listView.refreshComplete();
        listView.resetFooter();
        adapter.setItems(items);
        // The listener is registered again on every result so that it captures this exact items
        // list. A tap is therefore resolved against the rows just handed to the adapter, for
        // example position 3 opens items.get(2).
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (DoubleClickUtils.isDoubleClick()) {
                return;
            }
            // 列表有下拉头，position 1 是第一条
            InfoTypeRouter.routeInfo(MessageActivity.this, items.get(position - 1), "");
        });
    }
}
