package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;

public class ProductContract {
    public interface ProductPresenter extends Presenter<ProductView> {

        void loadFirst();

        void loadMore();

    }

    public interface ProductView extends BaseView {

        void showTitle(String name);
    }


    public interface ProductCallback {
        void onSuccess();

        void onError(String msg);
    }
}
