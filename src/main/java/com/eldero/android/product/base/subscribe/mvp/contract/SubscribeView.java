/*
 * Receives what the subscription presenter produces: classification tabs, the catalogue and the
 * user's list, toasts, and the outcome of a subscribe action at a list position.
 */
package com.eldero.android.product.base.subscribe.mvp.contract;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.subscribe.mvp.bean.SubscribeInfo;
import com.eldero.android.product.base.subscribe.mvp.entity.SubscribeClassify;

import java.util.List;

/**
 * @function 订阅界面（订阅列表、我的订阅）
 */

public interface SubscribeView extends BaseView {

    /**
     * Receives null when loading classifications fails, instead of an empty list.
     */
    void showClassifies(List<SubscribeClassify> classifies);

    //可订阅的栏目
    void showInfoList(List<SubscribeInfo> items);

    //我的订阅
    void refreshList(List<SubscribeInfo> items);

    void refreshEmptyView();

    void showToast(String toast);

    //action 1 订阅，2 取消订阅
    void onSubscribeSuccess(int position, int action);

    void onSubscribeFailure(int position, int action);
}
