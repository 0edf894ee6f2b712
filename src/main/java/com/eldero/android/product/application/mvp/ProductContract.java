/*
 * MVP contract for cache handling: the presenter measures or clears the cache, and the view shows
 * the size as text. ProductCallback reports success or an error message.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;

public class ProductContract {
    public interface ProductPresenter extends Presenter<ProductView> {

        void loadCacheSize();

        void clearCache();

    }

    public interface ProductView extends BaseView {

        void showCacheSize(String cacheSize);
    }


    public interface ProductCallback {
        void onSuccess();

        void onError(String msg);
    }
}
