/*
 * Gives the notice-list presenter older method names: each default method forwards its arguments
 * unchanged to the matching infolist call (loadCache to loadInfos, loadData to refreshInfos,
 * loadMore to loadMoreInfos), so an implementation only supplies the infolist methods.
 */
package com.eldero.android.product.base.info.mvp.contract;

/**
 * 通知公告列表：与 infolist 的 InfoListPresenter 是同一件事，这里的名字对应到那边的方法。
 */
public interface InfoListPresenter extends com.eldero.android.product.base.infolist.mvp.contract.InfoListPresenter {

    /**
     * 读取本地缓存
     */
    default void loadCache(String resourceId, int num, boolean isBanner) {
        loadInfos(resourceId, num, isBanner);
    }

    /**
     * 请求最新数据
     */
    default void loadData(String resourceId, int num, boolean isBanner) {
        refreshInfos(resourceId, num, isBanner);
    }

    /**
     * 加载更多
     */
    default void loadMore(String resourceId, String topId, String orderId, String time, int type, int num) {
        loadMoreInfos(resourceId, topId, orderId, time, type, num);
    }
}
