/*
 * Lets a notice-list screen keep its own callback names while being driven by the infolist
 * presenter. Each infolist callback is given a default body that forwards to one of six new
 * abstract methods, so banner data lands in onDataLoaded and refresh failures land in
 * onRefreshFailed. onLoadMoreFailed gets no default here, so implementers still write it directly.
 */
package com.eldero.android.product.base.info.mvp.contract;

import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.util.List;

/**
 * 通知公告列表界面：与 infolist 的 InfoListView 是同一界面，这里的名字对应到那边的回调。
 */
public interface InfoListView extends com.eldero.android.product.base.infolist.mvp.contract.InfoListView {

    void showItems(List<InfoItem> items);

    void onDataLoaded(List<InfoItem> items);

    void showRefreshedItems(List<InfoItem> items);

    void showMoreItems(List<InfoItem> items);

    void onRefreshFailed();

    void showPromptMessage(String msg);

    @Override
    default void showInfos(List<InfoItem> data) {
        showItems(data);
    }

    @Override
    default void showBanner(List<InfoItem> data) {
        onDataLoaded(data);
    }

    @Override
    default void onRefreshSuccess(List<InfoItem> data) {
        showRefreshedItems(data);
    }

    @Override
    default void onLoadMoreSuccess(List<InfoItem> data) {
        showMoreItems(data);
    }

    @Override
    default void onLoadFailed() {
        onRefreshFailed();
    }

    @Override
    default void showPrompt(String msg) {
        showPromptMessage(msg);
    }
}
