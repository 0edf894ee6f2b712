/*
 * Drives the subscription screens. It fetches classifications and the full catalogue of
 * subscribable columns through SubscribeModel, filters that catalogue by the selected
 * classification, and keeps the local subscription table in step with the server. infos and
 * classid are shared state: loadInfoList fills infos, and loadInfos changes classid without any
 * network call. subscribe looks the item up in infos, so it relies on loadInfoList having filled
 * that list first.
 */
package com.eldero.android.product.base.subscribe.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.subscribe.mvp.bean.SubscribeInfo;
import com.eldero.android.product.base.subscribe.mvp.contract.SubscribePresenter;
import com.eldero.android.product.base.subscribe.mvp.contract.SubscribeView;
import com.eldero.android.product.base.subscribe.mvp.entity.SubscribeClassify;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 订阅presenter：订阅列表按分类显示可订阅的栏目；我的订阅在有可订阅栏目时再向服务端取，
 * 本地保存并按置顶排序
 */

public class SubscribePresenterImpl extends BasePresenter<SubscribeView> implements SubscribePresenter {

    /**
     * Created in the constructor and owned by this presenter.
     */
    private SubscribeModel model;
    private List<SubscribeInfo> infos = new ArrayList<>();     //全部可订阅的栏目
    /**
     * Starts null, which filterInfos treats the same as an empty string.
     */
    private String classid;                                     //当前分类，空为全部

    public SubscribePresenterImpl() {
        model = new SubscribeModel();
    }

    @Override
    public void loadClassifies() {
        model.requestClassifies(new SubscribeModel.ListCallback<SubscribeClassify>() {
            @Override
            public void onLoaded(List<SubscribeClassify> items) {
                // The list goes to the view in the order the server sent it.
                view.showClassifies(items);
            }

            @Override
            public void onError(String message) {
                view.showToast(message);
                // On failure the view gets null rather than an empty list, so showClassifies must
                // handle null.
                view.showClassifies(null);
            }
        });
    }

    /**
     * 取全部可订阅的栏目，显示当前分类的部分
     */
    @Override
    public void loadInfoList() {
        model.requestInfos(new SubscribeModel.ListCallback<SubscribeInfo>() {
            @Override
            public void onLoaded(List<SubscribeInfo> items) {
                // Replaces the whole catalogue, then shows only the part in the current
                // classification, so a selected tab survives the reload.
                infos = items;
                view.showInfoList(filterInfos(classid));
            }

            @Override
            public void onError(String message) {
                view.showToast(message);
                // On failure infos keeps its earlier content, possibly empty, and that content is
                // shown again.
                view.showInfoList(filterInfos(classid));
            }
        });
    }

    @Override
    public void loadInfos(String classid) {
        // Stored so that a later loadInfoList keeps filtering by this classification.
        this.classid = classid;
        view.showInfoList(filterInfos(classid));
    }

    /**
     * 本地保存的我的订阅（classid 为空时全部）
     */
    @Override
    public void loadSubscribed(String classid) {
        // Reads only the local table, with no network request.
        view.refreshList(model.querySubscribed(classid));
    }

    /**
     * 重新取全部可订阅的栏目
     */
    @Override
    public void reloadSubscribed() {
        // Resets to all classifications before refetching, so the reloaded catalogue is shown
        // unfiltered.
        classid = "";
        loadInfoList();
    }

    /**
     * 向服务端取该用户的订阅，替换本地保存的（保留本地置顶）后显示
     */
    @Override
    public void loadMore(String logId) {
        model.requestSubscribed(logId, new SubscribeModel.ListCallback<SubscribeInfo>() {
            @Override
            public void onLoaded(List<SubscribeInfo> items) {
                // The local table is replaced first, then read back in pinned order. The error
                // path below still shows whatever is stored locally.
                model.replaceSubscribed(items);
                view.refreshList(model.querySubscribed(""));
            }

            @Override
            public void onError(String message) {
                view.showToast(message);
                view.refreshList(model.querySubscribed(""));
            }
        });
    }

    @Override
    public void setTop(String resourceId, boolean top) {
        // Changes only the local topid. The view is not refreshed here.
        model.saveTop(resourceId, top);
    }

    @Override
    public void subscribe(final String resourceId, String logId, final int action, final int position) {
        model.requestSubscribe(resourceId, logId, action, new SubscribeModel.ResultCallback() {
            @Override
            public void onSuccess(String message) {
                // Action 1 saves the catalogue item locally, and any other action removes it. The
                // view is told the same action, so it can update the row at that position.
                if (action == 1) {
                    model.saveSubscribed(findInfo(resourceId));
                } else {
                    model.removeSubscribed(resourceId);
                }
                view.showToast(message);
                view.onSubscribeSuccess(position, action);
            }

            @Override
            public void onError(String message) {
                view.showToast(message);
                view.onSubscribeFailure(position, action);
            }
        });
    }

    /**
     * 某分类下的栏目，并标出已订阅的
     */
    private List<SubscribeInfo> filterInfos(String classid) {
        List<SubscribeInfo> items = new ArrayList<>();
        for (SubscribeInfo info : infos) {
            if (classid == null || "".equals(classid) || classid.equals(info.getClassid())) {
                // Checks the table once per matching item, and sets the flag on the shared objects
                // held in infos.
                info.setSubscribed(model.isSubscribed(info.getResourceid()));
                items.add(info);
            }
        }
        return items;
    }

    private SubscribeInfo findInfo(String resourceId) {
        for (SubscribeInfo info : infos) {
            // resourceId must be non-null. The method returns null when the id is not in the
            // loaded catalogue.
            if (resourceId.equals(info.getResourceid())) {
                return info;
            }
        }
        return null;
    }
}
