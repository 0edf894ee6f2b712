/*
 * Callbacks the infolist presenter drives: cached rows go to showInfos or showBanner, refresh
 * results go to showBanner or onRefreshSuccess, paging results go to onLoadMoreSuccess, and
 * failures split by request kind.
 */
package com.eldero.android.product.base.infolist.mvp.contract;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.util.List;

/**
 * 信息列表界面
 */
public interface InfoListView extends BaseView {

    /**
     * 显示本地缓存的列表
     */
    void showInfos(List<InfoItem> data);

    /**
     * 显示轮播图（缓存或刷新结果）
     */
    void showBanner(List<InfoItem> data);

    void onRefreshSuccess(List<InfoItem> data);

    void onLoadMoreSuccess(List<InfoItem> data);

    void onLoadFailed();

    void onLoadMoreFailed();

    /**
     * 顶部提示条
     */
    void showPrompt(String msg);
}
