/*
 * Gets the cache size text from CacheManager on the app context and pushes it to the view. It does
 * this on first load and again after a clear.
 */
package com.eldero.android.product.application.mvp;

import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.user.CacheManager;

/**
 * 设置页：loadCacheSize 读取缓存大小，clearCache 清除缓存后再读取，结果都经 showCacheSize 显示。
 */
public class SettingsPresenterImpl extends BasePresenter<ProductContract.ProductView> implements ProductContract.ProductPresenter {

    @Override
    public void loadCacheSize() {
        view.showCacheSize(readCacheSize());
    }

    @Override
    public void clearCache() {
        CacheManager.clearAllCache(Utils.getContext());
        // Reading again after clearing shows what is left, not the old size.
        view.showCacheSize(readCacheSize());
    }

    private String readCacheSize() {
        String cacheSize = "";
        try {
            cacheSize = CacheManager.getCacheSize(Utils.getContext());
        } catch (Exception e) {
            // Any failure shows as an empty size string and does not reach the view.
            e.printStackTrace();
        }
        return cacheSize;
    }
}
