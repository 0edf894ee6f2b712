/*
 * Fetches info lists and user data over HTTP with xUtils, and keeps the first page of each list in
 * the database set up by MyApplication.daoConfig. requestInfoList parses the reply, replaces the
 * stored rows for that resource when type is 1, and then reports through CommonCallback.
 * queryInfoList reads those rows back, so a caller can still show stored data after a request
 * fails.
 */
package com.eldero.android.product.base.info.data;

import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.product.R;
import com.eldero.android.product.api.ApiUrlBuilder;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.info.data.callback.CommonCallback;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 资讯数据：infolist.do 列表请求，以及本地 infoitem 表中按栏目缓存的第一页（mark 为 "l"）。
 */
public class InfoRepository {

    /** 列表缓存行的标记（收藏为 "f"） */
    private static final String CACHE_MARK = "l";

    /**
     * Each repository instance gets its DbManager from x.getDb with the app's shared config.
     */
    private DbManager db = x.getDb(MyApplication.daoConfig);

    /**
     * 请求资讯列表
     * @param resourceId 栏目资源ID
     * @param topId 加载更多时上一页最后一条的 topid，首次为 ""
     * @param orderId 加载更多时上一页最后一条的 orderid，首次为 ""
     * @param time 加载更多时上一页最后一条的时间，首次为 ""
     * @param type 1 首次加载/刷新（结果写入本地缓存），2 加载更多
     * @param num 请求条数
     */
    public void requestInfoList(final String resourceId, String topId, String orderId, String time, final int type, int num, final CommonCallback callback) {
        String url = ApiUrlBuilder.getInstance().buildInfoListUrl(resourceId, topId, orderId, time, "", type, num);
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                List<InfoItem> items;
                try {
                    JSONObject object = new JSONObject(result);
                    // A reply in which both "modecode" and "message" are present and not null
                    // counts as a server error, and its message is passed on. If either is missing
                    // or null, the reply is parsed as a list.
                    if (!object.isNull("modecode") && !object.isNull("message")) {
                        callback.onFailed(object.getString("message"));
                        return;
                    }
                    items = parseInfoList(object);
                } catch (JSONException e) {
                    // A body that is not valid JSON gets the same net_error text as a network
                    // failure, so callbacks cannot tell the two apart.
                    callback.onFailed(Utils.getContext().getString(R.string.net_error));
                    return;
                }
                // Only type 1 writes the cache, so a load-more page (type 2) never replaces the
                // stored first page.
                if (type == 1) {
                    // The cache is written before any callback runs, so a callback that calls
                    // queryInfoList already sees the new rows.
                    saveCache(resourceId, items);
                }
                // An empty list triggers only onListLoaded. Example: three parsed items give
                // onItemLoaded(first item) and then onListLoaded with all three.
                if (items.size() > 0) {
                    callback.onItemLoaded(items.get(0));
                }
                callback.onListLoaded(items);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailed(Utils.getContext().getString(R.string.net_error));
            }

            // onCancelled and onFinished are empty, so a cancelled request calls nothing on the
            // CommonCallback.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 读取栏目缓存的资讯，按服务端顺序，最多 num 条；没有缓存时为空列表
     */
    public List<InfoItem> queryInfoList(String resourceId, int num) {
        List<InfoItem> items = null;
        try {
            items = db.selector(InfoItem.class).where("resourceid", "=", resourceId).and("mark", "=", CACHE_MARK)
                    .orderBy("id").limit(num).findAll();
        } catch (DbException e) {
            // A DbException is only logged, and the caller then gets an empty list, just as when
            // nothing is stored.
            e.printStackTrace();
        }
        return items == null ? new ArrayList<InfoItem>() : items;
    }

    /**
     * 请求用户信息（finduserinfobyuserid.do），返回内容原样交给 onResultMessage
     */
    public void requestUserInfo(String userId, final CommonCallback callback) {
        String url = ApiUrlBuilder.getInstance().buildFindUserInfoUrl(userId);
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The raw body is passed on unparsed. onFailed is called only when the request
                // itself fails.
                callback.onResultMessage(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailed(Utils.getContext().getString(R.string.net_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void saveCache(String resourceId, List<InfoItem> items) {
        // The delete and the saves are not in one transaction, so a DbException partway through is
        // only logged and the rows already saved stay.
        try {
            // Only rows with the list mark for this resource are removed, so rows with another
            // mark for the same resource stay.
            db.delete(InfoItem.class, WhereBuilder.b("resourceid", "=", resourceId).and("mark", "=", CACHE_MARK));
            for (InfoItem item : items) {
                // Setting the mark changes the caller's own items, and these same objects are
                // later passed to the callbacks.
                item.setMark(CACHE_MARK);
                db.save(item);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * {"resource":[{"resourceid","resname","resourcetitle":[{"titleid","titletext","titlesubtext","time",
     * "source","orderid","topid","imageurl","url","contenturl","downurl","poilocation","poitype","address",
     * "infotype","listtype","ztid","zname","commentcount","iscomment","audiotime","audiourl","tagname",
     * "tagcolor"}]}]}
     */
    private List<InfoItem> parseInfoList(JSONObject object) throws JSONException {
        List<InfoItem> items = new ArrayList<>();
        JSONArray resources = object.optJSONArray("resource");
        // A missing "resource" array yields an empty list, and requestInfoList then calls only
        // onListLoaded.
        if (resources == null) {
            return items;
        }
        for (int i = 0; i < resources.length(); i++) {
            JSONObject resource = resources.getJSONObject(i);
            // A resource without "resourcetitle" is skipped. Each title becomes one InfoItem that
            // carries its parent's resourceid and resname, so resources with 2 and 3 titles give 5
            // items in that order.
            JSONArray titles = resource.optJSONArray("resourcetitle");
            if (titles == null) {
                continue;
            }
            for (int j = 0; j < titles.length(); j++) {
                JSONObject record = titles.getJSONObject(j);
                InfoItem info = new InfoItem();
                info.setResourceId(resource.optString("resourceid", ""));
                info.setResName(resource.optString("resname", ""));
                info.setInfoId(record.optString("titleid", ""));
                info.setInfotitle(record.optString("titletext", ""));
                info.setTitleSubtext(record.optString("titlesubtext", ""));
                info.setTime(record.optString("time", ""));
                info.setSource(record.optString("source", ""));
                // Numeric fields default to 0 when missing, but iscomment defaults to 1.
                info.setOrderId(record.optInt("orderid", 0));
                info.setTopId(record.optInt("topid", 0));
                info.setImageurl(record.optString("imageurl", ""));
                info.setUrl(record.optString("url", ""));
                info.setContentUrl(record.optString("contenturl", ""));
                info.setDownUrl(record.optString("downurl", ""));
                info.setPoiLocation(record.optString("poilocation", ""));
                info.setPoitype(record.optString("poitype", ""));
                info.setAddress(record.optString("address", ""));
                info.setInfoType(record.optString("infotype", ""));
                info.setListType(record.optString("listtype", ""));
                info.setZtid(record.optString("ztid", ""));
                info.setZname(record.optString("zname", ""));
                info.setCommentcount(record.optInt("commentcount", 0));
                info.setIscomment(record.optInt("iscomment", 1));
                info.setAudiotime(record.optString("audiotime", ""));
                info.setAudiourl(record.optString("audiourl", ""));
                info.setTagname(record.optString("tagname", ""));
                info.setTagcolor(record.optString("tagcolor", ""));
                items.add(info);
            }
        }
        return items;
    }
}
