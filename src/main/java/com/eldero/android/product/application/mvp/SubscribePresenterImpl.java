/*
 * Subscription presenter that creates a SubscribeModel when it is built. Its load call, which
 * MineFragment makes in initData, does nothing.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.subscribe.mvp.SubscribeModel;

public class SubscribePresenterImpl extends BasePresenter<SubscribeContract.SubscribeView> implements SubscribeContract.SubscribePresenter {

    private SubscribeModel subscribeManager;

    public SubscribePresenterImpl() {
        subscribeManager = new SubscribeModel();
    }

    @Override
    public void load() {


    }
}
