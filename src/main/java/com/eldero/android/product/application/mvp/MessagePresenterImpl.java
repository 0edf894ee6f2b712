/*
 * Presenter for message lists. loadList sends one page of a column from InfoRepository to the
 * view. loadPushList pages push messages through MessageModel and keeps every message fetched so
 * far in pushItems.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.info.data.InfoRepository;
import com.eldero.android.product.base.info.data.callback.CommonCallback;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.message.mvp.MessageModel;

import java.util.ArrayList;
import java.util.List;

public class MessagePresenterImpl extends BasePresenter<MessageContract.MessageView> implements MessageContract.MessagePresenter {

    private InfoRepository dataManager;
    private MessageModel messageModel = new MessageModel();
    private List<InfoItem> pushItems = new ArrayList<>();     //已取到的推送消息

    public MessagePresenterImpl() {
        dataManager = new InfoRepository();
    }

    @Override
    public void loadList(String columnId, int page) {
        // Passes a fixed 1 together with the page. Single-item and result-message callbacks are
        // ignored, and only the whole list or a failure reaches the view.
        dataManager.requestInfoList(columnId, "", "", "", 1, page, new CommonCallback() {
            @Override
            public void onItemLoaded(InfoItem infoItem) {
            }

            @Override
            public void onFailed(String message) {
                view.showMessage(message);
            }

            @Override
            public void onListLoaded(List<InfoItem> list) {
                view.showItems(list);
            }

            @Override
            public void onResultMessage(String s) {

            }
        });
    }

    /**
     * 推送消息：刷新取最新一页（type 1），加载更多从最后一条的发送时间往前取一页（type 2），
     * 每次把已取到的全部消息交给界面
     */
    @Override
    public void loadPushList(final boolean more) {
        // For example, with 20 items held, more=true sends the time of item 20 with type 2. A
        // refresh, or more=true with nothing held, sends "" with type 1.
        String time = more && pushItems.size() > 0 ? pushItems.get(pushItems.size() - 1).getTime() : "";
        messageModel.requestPushList(time, more ? 2 : 1, new MessageModel.PushListCallback() {
            @Override
            public void onLoaded(List<InfoItem> items) {
                // The list is cleared only after a refresh succeeds, so on failure the view keeps
                // what it had. The view gets a copy and never the live list.
                if (!more) {
                    pushItems.clear();
                }
                pushItems.addAll(items);
                view.showItems(new ArrayList<>(pushItems));
            }

            @Override
            public void onFailed(String message) {
                view.showMessage(message);
            }
        });
    }
}
