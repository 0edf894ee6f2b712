/*
 * Loads a site's column tree through ColumnRepository and turns it into two view calls: a plain
 * item list from the first default-type column, then a combined list with tab headers. loadColumns
 * first resolves the site id from the first loaded resource's spec, while selectSite uses the
 * given id directly. Both store that id under "lightSiteid" in SPUtils before the items are built.
 * loadSiteItems reads only from the repository's query methods, not from callback lists.
 */
package com.eldero.android.product.base.bianmin.mvp;

import com.fenghj.android.utilslibrary.SPUtils;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.base.column.data.ColumnCallbacks;
import com.eldero.android.product.base.column.data.ColumnInfo;
import com.eldero.android.product.base.column.data.ColumnRepository;

import java.util.ArrayList;
import java.util.List;

public class BianminPresenter extends BasePresenter<BianminContract.BianminView> implements BianminContract.Presenter {
    private ColumnRepository columnRepo = new ColumnRepository();

    @Override
    public void loadColumns(String siteId) {
        // On an error, or when the first result is null or empty, nothing further runs: the view
        // gets no call and "lightSiteid" keeps its old value.
        columnRepo.loadCates(siteId, new ColumnCallbacks.ColumnListCallback() {
            @Override
            public void onLoaded(List<ColumnInfo.ColumnResource> resources) {
                if (resources != null && resources.size() > 0) {
                    SPUtils.getInstance().put("lightSiteid", resources.get(0).getSpec());
                    String siteId = resources.get(0).getSpec();
                    // The second load's result list is not used; loadSiteItems runs only once this
                    // load succeeds.
                    columnRepo.loadCates(siteId, new ColumnCallbacks.ColumnListCallback() {
                        @Override
                        public void onLoaded(List<ColumnInfo.ColumnResource> resources) {
                            loadSiteItems(siteId);
                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    public void selectSite(String siteId) {
        SPUtils.getInstance().put("lightSiteid", siteId);
        //无论成功还是失败，都加载该站点的栏目
        columnRepo.loadCates(siteId, new ColumnCallbacks.ColumnListCallback() {
            @Override
            public void onLoaded(List<ColumnInfo.ColumnResource> resources) {
                loadSiteItems(siteId);
            }

            @Override
            public void onError(String message) {
                loadSiteItems(siteId);
            }
        });
    }

    public void loadSiteItems(String siteId) {
        List<ColumnInfo.ColumnResource> thumbColumns = new ArrayList<>();
        // Only the first column of the default type counts. Its direct children go to showItems,
        // or null is passed when there is no such column.
        List<ColumnInfo.ColumnResource> tabColumns = columnRepo.findByParidAndType(siteId, AppConfig.defaultTypeId);
        List<ColumnInfo.ColumnResource> tabs = new ArrayList<>();
        if (tabColumns != null && tabColumns.size() > 0) {
            thumbColumns.add(tabColumns.get(0));
            List<ColumnInfo.ColumnResource> children = columnRepo.queryByParid(tabColumns.get(0).getResourceId());
            view.showItems(children);
        } else {
            view.showItems(null);
        }
        tabColumns = columnRepo.findByParidAndType(siteId, "1");
        if (tabColumns != null && tabColumns.size() > 0) {
            //添加一个名为tab的假数据到列表
            ColumnInfo.ColumnResource tab = new ColumnInfo.ColumnResource();
            tab.setResourceName("tab");
            thumbColumns.add(tab);
            // Worked example: default column X plus type "1" groups A (3 children) and B (no
            // children) give thumbColumns [X, tab, A, a1, a2, a3] and tabs [A]. B is dropped
            // because it has no children.
            for (ColumnInfo.ColumnResource group : tabColumns) {
                List<ColumnInfo.ColumnResource> children = columnRepo.queryByParid(group.getResourceId());
                if (children != null && children.size() > 0) {
                    // Each kept group records how many children follow it in the flat list.
                    group.setCount(children.size());
                    tabs.add(group);
                    thumbColumns.add(group);
                    thumbColumns.addAll(children);
                }
            }

        }
        view.showItemsWithTabs(thumbColumns, tabs);
    }
}
