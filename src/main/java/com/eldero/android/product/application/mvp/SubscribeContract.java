/*
 * MVP contract for subscriptions: the presenter has one load call, and the view adds nothing to
 * BaseView.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;

public class SubscribeContract {

    public interface SubscribePresenter extends Presenter<SubscribeView> {

        void load();

    }

    public interface SubscribeView extends BaseView {
    }
}
