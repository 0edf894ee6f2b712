/*
 * MVP contract for message lists: the presenter loads a column's list or the push-message list,
 * and the view shows the items or an error text.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.util.List;

public class MessageContract {

    public interface MessagePresenter extends Presenter<MessageContract.MessageView> {
        void loadList(String columnId, int page);

        void loadPushList(boolean more);
    }

    public interface MessageView extends BaseView {

        void showMessage(String message);

        void showItems(List<InfoItem> infoItems);
    }
}
