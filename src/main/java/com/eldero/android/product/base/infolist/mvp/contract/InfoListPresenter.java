package com.eldero.android.product.base.infolist.mvp.contract;

import com.eldero.android.platform.base.Presenter;

/**
 * 信息列表：读缓存、刷新、加载更多（infolist.do）
 */
public interface InfoListPresenter extends Presenter<InfoListView> {

    /**
     * 读取本地缓存
     * @param resourceId 栏目id
     * @param num        条数
     * @param isBanner   true 为轮播图
     */
    void loadInfos(String resourceId, int num, boolean isBanner);

    /**
     * 请求最新数据
     */
    void refreshInfos(String resourceId, int num, boolean isBanner);

    /**
     * 以最后一条为游标加载更多
     */
    void loadMoreInfos(String resourceId, String topId, String orderId, String time, int type, int num);
}
