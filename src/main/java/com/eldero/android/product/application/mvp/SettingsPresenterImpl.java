package com.eldero.android.product.application.mvp;

import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.user.CacheManager;

/**
 * 设置页：loadFirst 读取缓存大小，loadMore 清除缓存后再读取，结果都经 showTitle 显示。
 */
public class SettingsPresenterImpl extends BasePresenter<ProductContract.ProductView> implements ProductContract.ProductPresenter {

    @Override
    public void loadFirst() {
        view.showTitle(readCacheSize());
    }

    @Override
    public void loadMore() {
        CacheManager.clearAllCache(Utils.getContext());
        view.showTitle(readCacheSize());
    }

    private String readCacheSize() {
        String cacheSize = "";
        try {
            cacheSize = CacheManager.getCacheSize(Utils.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }
}
