/*
 * Drives the home screen and hands each result to the attached HomeContentView. Each request
 * method either reads the store directly, or fetches through ColumnRepository or InfoRepository
 * and then reads the stored copy back. The refresh helpers do that shared read-back step. Several
 * fetch callbacks call them on both success and failure, so the view is filled from the store
 * whether or not the network call worked. requestSiteId writes site values into SPUtils and then
 * fetches that site's resources, and loadItemDetails fans out one loadHotItem call per stored
 * column.
 */
package com.eldero.android.product.base.home.mvp;

import android.util.Log;

import com.fenghj.android.utilslibrary.SPUtils;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.base.info.data.InfoRepository;
import com.eldero.android.product.base.info.data.callback.CommonCallback;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.column.data.ColumnCallbacks.ColumnListCallback;
import com.eldero.android.product.base.column.data.ColumnCallbacks.ColumnResultCallback;
import com.eldero.android.product.base.column.data.ColumnCallbacks.ResourceListCallback;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;
import com.eldero.android.product.base.column.data.ColumnRepository;

import java.util.List;

public class HomePresenter extends BasePresenter<HotLightContract.HomeContentView> implements HotLightContract.HomeView {

    private ColumnRepository columnModel = new ColumnRepository();
    private InfoRepository lightModel = new InfoRepository();



    @Override public void requestUserData() {

        // The phone value comes from the "userinfo" preference, with an empty string when it is
        // absent; every callback below only logs, so nothing reaches the view.
        String phone =  SPUtils.getInstance().getString("userinfo", "");
        lightModel.requestUserInfo(phone, new CommonCallback(){

            @Override public void onItemLoaded(InfoItem item) {
                Log.i("HotLight","requestSuccessed: ");
            }

            @Override public void onFailed(String message) {
                Log.i("HotLight","requestSuccessed: ");
            }

            @Override public void onListLoaded(List<InfoItem> lists) {
                Log.i("HotLight","requestSuccessed: "+lists);
            }

            @Override public void onResultMessage(String message) {
                Log.i("HotLight","requestSuccessed: 1");
            }
        });
    }

    @Override public void requestColumns(final String parId) {
        // Success and error both go to refreshColumns, so the stored columns are shown even when
        // loading fails, and the error message is shown after that.
        columnModel.loadCates(parId, new ColumnListCallback() {
            @Override public void onError(String message) {
                refreshColumns(parId);
                view.showLink(message);
            }

            @Override public void onLoaded(List<ColumnResource> sources) {
                refreshColumns(parId);
            }
        });
    }
    /**
     * Fetches page 1 with page size 1 for rid and passes the single item to showNotice along with
     * pos and spec, so the view can tell which slot the answer belongs to; on failure the item is
     * null.
     */
    public void loadHotItem(String rid, final int pos,final String spec) {
        lightModel.requestInfoList(rid, "", "", "", 1, 1, new CommonCallback() {

            @Override public void onItemLoaded(InfoItem item) {
                view.showNotice(item, pos,spec);
            }

            @Override public void onFailed(String message) {
                view.showNotice(null, pos,spec);
            }

            @Override public void onListLoaded(List<InfoItem> lists) {
                Log.i("HotLight","requestSuccessed: "+lists);
            }

            @Override public void onResultMessage(String message) {

            }
        });
    }

    @Override public void requestAffairs( String parid, String channelid) {
        // Only onLoaded reaches the view; when the store has nothing, onEmpty does nothing and the
        // grid is left as it was.
        columnModel.findByCateAndParid(parid, channelid, new ColumnResultCallback() {
            @Override public void onEmpty() {

            }

            @Override public void onLoaded(List<ColumnResource> sources) {
                view.showGrid(sources);
            }
        });
    }

    @Override public void requestBanner(final String parId) {
        // Asks for page 1 with AppConfig.gridColumns items, but refreshLatest then reads up to
        // AppConfig.pageSize items from the store, so the banner list is bounded by pageSize, not
        // by this request.
        lightModel.requestInfoList(parId, "", "", "", 1, AppConfig.gridColumns, new CommonCallback() {
            @Override public void onItemLoaded(InfoItem item) {

            }

            @Override public void onFailed(String message) {
                view.showLink(message);
                refreshLatest(parId);
            }

            @Override public void onListLoaded(List<InfoItem> lists) {
               refreshLatest(parId);
            }

            @Override public void onResultMessage(String message) {

            }
        });
    }

    @Override public void requestSiteId(String parId, String name) {

            // Read straight from the store with no network call; when no row is stored for parId,
            // nothing is saved or loaded.
            ColumnResource resource = columnModel.findFirstByParid(parId);
            if (resource != null) {
                // spec 以下划线分隔：webid_siteid_citycode
                String[] parts = resource.getSpec().split("_");
                // At least three parts are needed: for spec "a_b_c", webid is a, siteid b and
                // citycode c, while "a_b" stores nothing, and any parts after the third are
                // ignored.
                if (parts.length > 2) {
                    String webid = parts[0];
                    String siteid = parts[1];
                    String citycode = parts[2];
                    SPUtils.getInstance().put("webid", webid);
                    SPUtils.getInstance().put("siteid", siteid);
                    SPUtils.getInstance().put("sitename", name);
                    SPUtils.getInstance().put("citycode", citycode);
                    // The site's resources are then fetched by the parsed siteid, not by parId.
                    refreshColumnData(siteid);

            }}
    }

    /**
     * Requests 5 items, but on success up to 10 are read from the store. On failure the cached
     * list goes to showNewsList as well.
     */
    @Override public void requestNews(final String parId) {
        lightModel.requestInfoList(parId, "", "", "", 1, 5, new CommonCallback() {
            @Override public void onItemLoaded(InfoItem item) {

            }

            @Override public void onFailed(String message) {
                view.showLink(message);
                view.showNewsList(lightModel.queryInfoList(parId, 10));
            }

            @Override public void onListLoaded(List<InfoItem> lists) {
                List<InfoItem> items = lightModel.queryInfoList(parId, 10);
                view.showNewsList(items);
            }

            @Override public void onResultMessage(String message) {

            }
        });
    }

    @Override public void requestSiteData(String parId) {
        // Skips the SPUtils writes of requestSiteId and loads resources for parId directly.
        refreshColumnData(parId);
    }
    @Override
    public void loadItemDetails(String parId) {

        // Each stored column triggers its own loadHotItem with its index as pos; for example,
        // three columns give three requests with pos 0, 1 and 2, while a null or empty result
        // sends nothing.
        List<ColumnResource> items = columnModel.queryByParid(parId);
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ColumnResource item = items.get(i);
                loadHotItem(item.getResourceId(),i,item.getSpec());
            }
        }

    }

    @Override public void requestCards(String parId) {
        // Read synchronously from the store and passed on as is, null included.
        List<ColumnResource> list = columnModel.queryByParid(parId);
        view.showCardList(list);
    }

    /** What this parId's cates.do stored: the home's cates.do keeps the same columns under its own cateid. */
    public void refreshColumns(String parId) {
        columnModel.findByCateAndParid(parId, parId, new ColumnResultCallback() {
            @Override public void onLoaded(List<ColumnResource> channels) {
                view.showColumns(channels);
            }

            @Override public void onEmpty() {
            }
        });
    }
    public void refreshLatest(String parId) {
        // Only a store read; the fetch that fills the store happens in requestBanner.
        List<InfoItem> items = lightModel.queryInfoList(parId, AppConfig.pageSize);
        view.showBannerList(items);
    }

    public void refreshColumnData(final String parId){
        // Both outcomes end in showLightList, so the grid is rebuilt from the store even after an
        // error, and the error message itself is dropped.
        columnModel.loadResources(parId, new ResourceListCallback() {
            @Override public void onError(String message) {
                showLightList(parId);
            }

            @Override public void onLoaded(List<ResourceEntity> sources) {
                showLightList(parId);
            }
        });
    }
    /**
     * Passes null through when the store has nothing, so the view's showServiceGrid must accept
     * null.
     */
    public void showLightList(String parId) {
        List<ResourceEntity> items = columnModel.findItemsByParid(parId);
        if (items != null) {
            view.showServiceGrid(items);
        } else {
            view.showServiceGrid(null);
        }
    }
}
