/*
 * Loads subscription data over HTTP and keeps the user's subscriptions in a local table. Every
 * server request goes through get, which hands the raw response body to a ResultCallback. List
 * endpoints are then unwrapped by parseList and mapped by parseInfo into SubscribeInfo objects,
 * which are passed to a ListCallback. Network errors, JSON errors and server error payloads all
 * reach the caller's onError as a message string. The local methods read and write the subscribe
 * table synchronously through the shared DbManager. replaceSubscribed carries local topid values
 * over when server data replaces the table.
 */
package com.eldero.android.product.base.subscribe.mvp;

import com.eldero.android.product.api.ApiUrlBuilder;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.subscribe.mvp.bean.SubscribeInfo;
import com.eldero.android.product.base.subscribe.mvp.entity.SubscribeClassify;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @function 订阅数据：分类、可订阅栏目、我的订阅走服务端；我的订阅另存本地表 subscribe（置顶只在本地）
 */

public class SubscribeModel {

    /**
     * Each model instance opens its handle from the application's database config. Every local
     * query, save and delete below runs on it synchronously, on the caller's thread.
     */
    private DbManager db = x.getDb(MyApplication.daoConfig);

    /**
     * Receives the parsed list on success, or a message string when the request, parsing or the
     * server reports an error.
     */
    public interface ListCallback<T> {
        void onLoaded(List<T> items);

        void onError(String message);
    }

    /**
     * Used in two ways. Internally, onSuccess receives the raw response body from get. Externally,
     * it receives the server's message for a subscribe or unsubscribe result.
     */
    public interface ResultCallback {
        void onSuccess(String message);

        void onError(String message);
    }

    // 订阅分类
    public void requestClassifies(final ListCallback<SubscribeClassify> callback) {
        get(ApiUrlBuilder.getInstance().buildBookCatesDimensionUrl(""), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // parseList throws when the body is an error payload. The throw is caught
                    // below and reported as onError with the server's message.
                    JSONArray array = parseList(result);
                    List<SubscribeClassify> items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // A non-object element comes back as null here. The exception from the
                        // next line is then caught, and the whole list fails through onError.
                        JSONObject object = array.optJSONObject(i);
                        SubscribeClassify classify = new SubscribeClassify();
                        // Missing keys become "" rather than null, so the view can use both fields
                        // without null checks.
                        classify.setClassid(object.optString("classid", ""));
                        classify.setClassname(object.optString("classname", ""));
                        items.add(classify);
                    }
                    callback.onLoaded(items);
                } catch (Exception e) {
                    // Any exception ends in onError with its message, and that message can be
                    // null.
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    // 可订阅的栏目（全部分类）
    public void requestInfos(final ListCallback<SubscribeInfo> callback) {
        // Passes an empty argument to the URL builder. The response has the same
        // {"resource":[...]} shape as the user's own list, so both requests share requestInfoList.
        requestInfoList(ApiUrlBuilder.getInstance().buildBookCatesListUrl(""), callback);
    }

    // 服务端的我的订阅
    public void requestSubscribed(String loginId, final ListCallback<SubscribeInfo> callback) {
        // Same parsing as requestInfos, but the URL carries the login id, so only that user's
        // subscriptions come back.
        requestInfoList(ApiUrlBuilder.getInstance().buildMyBookCatesListUrl(loginId), callback);
    }

    // 订阅（type 1）或取消订阅（type 2）
    public void requestSubscribe(String resourceId, String loginId, int type, final ResultCallback callback) {
        get(ApiUrlBuilder.getInstance().buildMyBookCatesUrl(resourceId, loginId, type), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Success requires the result field to be the string "true". Any other value,
                    // including a missing field that defaults to "", goes to onError with the
                    // server's message.
                    if ("true".equals(object.optString("result", ""))) {
                        callback.onSuccess(object.optString("message", ""));
                    } else {
                        callback.onError(object.optString("message", ""));
                    }
                } catch (Exception e) {
                    // A body that is not a JSON object lands here, and its parse error message is
                    // passed on.
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * 本地的我的订阅，置顶的在前；classid 为空时取全部
     */
    public List<SubscribeInfo> querySubscribed(String classid) {
        List<SubscribeInfo> items = null;
        try {
            // null and "" both mean every classification, so the where clause is left out.
            if (classid == null || "".equals(classid)) {
                // Descending topid puts pinned rows first, largest topid at the top. Unpinned rows
                // all share 0 and have no set order among themselves.
                items = db.selector(SubscribeInfo.class).orderBy("topid", true).findAll();
            } else {
                items = db.selector(SubscribeInfo.class).where("classid", "=", classid).orderBy("topid", true).findAll();
            }
        } catch (DbException e) {
            // A database error is only logged. The method still returns a list, empty in this
            // case.
            e.printStackTrace();
        }
        // Normalizes a null result into an empty list, so callers can always iterate the return
        // value.
        if (items == null) {
            items = new ArrayList<>();
        }
        for (SubscribeInfo item : items) {
            // Every row in the subscribe table is a subscription. The subscribed flag is not
            // stored, so it is set here on each load.
            item.setSubscribed(true);
        }
        return items;
    }

    public boolean isSubscribed(String resourceId) {
        try {
            // A row with this primary key means subscribed. A database error is treated as not
            // subscribed.
            return db.findById(SubscribeInfo.class, resourceId) != null;
        } catch (DbException e) {
            return false;
        }
    }

    public void saveSubscribed(SubscribeInfo item) {
        try {
            // Keyed on resourceid, so saving the same item twice updates one row instead of adding
            // a second one.
            db.saveOrUpdate(item);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void removeSubscribed(String resourceId) {
        try {
            // Deletes by primary key. The server call has already succeeded when the presenter
            // gets here.
            db.deleteById(SubscribeInfo.class, resourceId);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 置顶：topid 取当前最大值加一；取消置顶：topid 归 0
     */
    public void saveTop(String resourceId, boolean top) {
        try {
            SubscribeInfo item = db.findById(SubscribeInfo.class, resourceId);
            // An id with no local row has nothing to pin, so the method returns without writing.
            if (item == null) {
                return;
            }
            int topid = 0;
            if (top) {
                // Finds the row with the largest topid. The item found above guarantees the table
                // has at least one row. Example: with topids 0, 2 and 5 stored, the newly pinned
                // row gets 6 and sorts first. Unpinning puts it back to 0.
                SubscribeInfo first = db.selector(SubscribeInfo.class).orderBy("topid", true).findFirst();
                topid = first.getTopid() + 1;
            }
            item.setTopid(topid);
            // Writes only the topid column, so the other stored fields keep their saved values.
            db.update(item, "topid");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用服务端的列表替换本地的我的订阅，本地已有的条目保留其置顶
     */
    public void replaceSubscribed(List<SubscribeInfo> items) {
        try {
            for (SubscribeInfo item : items) {
                // Looks up existing rows before the table is wiped. For ids already stored, the
                // local pin replaces whatever topid the server sent. New ids keep the parsed
                // value, which defaults to 0.
                SubscribeInfo local = db.findById(SubscribeInfo.class, item.getResourceid());
                if (local != null) {
                    item.setTopid(local.getTopid());
                }
            }
            // Clears the whole table, then inserts the server list. Ids missing from that list are
            // dropped along with their pins, and an empty list leaves the table empty.
            db.delete(SubscribeInfo.class);
            db.save(items);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by requestInfos and requestSubscribed. It turns each element of the resource array
     * into a SubscribeInfo, keeping server order.
     */
    private void requestInfoList(String url, final ListCallback<SubscribeInfo> callback) {
        get(url, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray array = parseList(result);
                    List<SubscribeInfo> items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        items.add(parseInfo(array.optJSONObject(i)));
                    }
                    callback.onLoaded(items);
                } catch (Exception e) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * {"resource":[...]}；带 modecode 和 message 的是出错信息
     */
    private JSONArray parseList(String result) throws Exception {
        JSONObject object = new JSONObject(result);
        // The body counts as an error only when both modecode and message are present and
        // non-null. A body with only one of them is parsed as a normal list.
        if (!object.isNull("modecode") && !object.isNull("message")) {
            throw new Exception(object.getString("message"));
        }
        JSONArray array = object.optJSONArray("resource");
        // A missing or non-array resource field gives an empty array. The caller then gets
        // onLoaded with no items rather than an error.
        return array != null ? array : new JSONArray();
    }

    private SubscribeInfo parseInfo(JSONObject object) {
        // Every string field defaults to "" except issearch, which defaults to "0".
        SubscribeInfo item = new SubscribeInfo();
        item.setResourceid(object.optString("resourceid", ""));
        item.setResourcename(object.optString("resourcename", ""));
        item.setResourcetype(object.optString("resourcetype", ""));
        item.setCommontype(object.optString("commontype", ""));
        item.setHudongtype(object.optString("hudongtype", ""));
        item.setHudongurl(object.optString("hudongurl", ""));
        item.setIslogin(object.optString("islogin", ""));
        item.setBannerid(object.optString("bannerid", ""));
        item.setWeibotype(object.optString("weibotype", ""));
        item.setIssearch(object.optString("issearch", "0"));
        item.setCateimgurl(object.optString("cateimgurl", ""));
        item.setClassid(object.optString("classid", ""));
        // optInt accepts a number or a numeric string, and falls back to 0 when neither is
        // present.
        item.setTopid(object.optInt("topid", 0));
        return item;
    }

    private void get(String url, final ResultCallback callback) {
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The throwable's message may be null, and it is passed on to the caller as it is.
                callback.onError(ex.getMessage());
            }

            // A cancelled request reports nothing, so neither of the caller's callbacks runs.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
