/*
 * Declares what the subscription screens ask of their presenter. In subscribe, the action code is
 * passed back unchanged to the view's success or failure callback.
 */
package com.eldero.android.product.base.subscribe.mvp.contract;

import com.eldero.android.platform.base.Presenter;

/**
 * @function 订阅presenter
 */

public interface SubscribePresenter extends Presenter<SubscribeView> {

    void loadClassifies();

    void loadInfoList();

    void loadInfos(String classid);

    void loadSubscribed(String classid);

    void reloadSubscribed();

    void loadMore(String logId);

    void setTop(String resourceId, boolean top);

    void subscribe(String resourceId, String logId, int action, int position);
}
