package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.info.model.InfoListModel;
import com.eldero.android.product.base.info.model.bean.InfoItem;
import com.eldero.android.product.base.info.model.listener.InfoListListener;

import java.util.List;

public class MessagePresenterImpl extends BasePresenter<MessageContract.MessageView> implements MessageContract.MessagePresenter {

    private InfoListModel dataManager;

    public MessagePresenterImpl() {
        dataManager = new InfoListModel();
    }

    @Override
    public void loadList(String columnId, int page) {
        dataManager.requestInfoList(columnId, "", "", "", 1, page, new InfoListListener() {
            @Override
            public void onItem(InfoItem infoItem) {
            }

            @Override
            public void onMessage(String message) {
                view.showMessage(message);
            }

            @Override
            public void onList(List<InfoItem> list) {
                view.showItems(list);
            }

            @Override
            public void onOtherMessage(String s) {

            }
        });
    }
}
