/*
 * Fills an info list screen from two sources. loadInfos reads cached rows from InfoRepository
 * right away. refreshInfos and loadMoreInfos ask the repository for network data and react through
 * an anonymous callback. Each result is routed to the banner or the list callbacks of the
 * inherited view. That view field is used without a null check, so it must be set whenever a
 * result or a failure comes back.
 */
package com.eldero.android.product.base.infolist.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.info.data.InfoRepository;
import com.eldero.android.product.base.info.data.callback.CommonCallback;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.infolist.mvp.contract.InfoListPresenter;
import com.eldero.android.product.base.infolist.mvp.contract.InfoListView;

import java.util.List;

/**
 * 信息列表的数据处理：缓存来自 InfoRepository 的数据库，刷新和加载更多请求 infolist.do。
 * 通知公告（info.mvp）使用同一实现。
 */
public class InfoListPresenterImpl extends BasePresenter<InfoListView> implements InfoListPresenter {

    /**
     * One repository per presenter; it serves both the cache reads and the network requests below.
     */
    private InfoRepository repository = new InfoRepository();

    @Override
    public void loadInfos(String resourceId, int num, boolean isBanner) {
        List<InfoItem> items = repository.queryInfoList(resourceId, num);
        // 没有缓存时等待刷新结果
        if (items == null || items.size() == 0) {
            return;
        }
        // The same cached rows go to the carousel or to the plain list, depending only on the
        // caller's flag.
        if (isBanner) {
            view.showBanner(items);
        } else {
            view.showInfos(items);
        }
    }

    /**
     * Passes empty strings for topId, orderId and time, so no paging cursor is sent. For a banner,
     * a successful result replaces the carousel, while a failure always goes to onLoadFailed.
     */
    @Override
    public void refreshInfos(String resourceId, int num, final boolean isBanner) {
        // type 1：取最新的 num 条
        repository.requestInfoList(resourceId, "", "", "", 1, num, new CommonCallback() {
            @Override
            public void onItemLoaded(InfoItem item) {
                // 列表请求的结果在 onListLoaded 中
            }

            @Override
            public void onFailed(String msg) {
                view.onLoadFailed();
            }

            @Override
            public void onListLoaded(List<InfoItem> list) {
                if (isBanner) {
                    view.showBanner(list);
                } else {
                    view.onRefreshSuccess(list);
                }
            }

            @Override
            public void onResultMessage(String msg) {
                view.showPrompt(msg);
            }
        });
    }

    @Override
    public void loadMoreInfos(String resourceId, String topId, String orderId, String time, int type, int num) {
        // The caller supplies the cursor fields and the type unchanged, usually taken from the
        // last item shown. Success and failure go to the load-more callbacks, never to the banner.
        repository.requestInfoList(resourceId, topId, orderId, time, type, num, new CommonCallback() {
            @Override
            public void onItemLoaded(InfoItem item) {
                // 列表请求的结果在 onListLoaded 中
            }

            @Override
            public void onFailed(String msg) {
                view.onLoadMoreFailed();
            }

            @Override
            public void onListLoaded(List<InfoItem> list) {
                // Hands over the new page only; appending it to the rows already shown is left to
                // the view.
                view.onLoadMoreSuccess(list);
            }

            @Override
            public void onResultMessage(String msg) {
                view.showPrompt(msg);
            }
        });
    }
}
