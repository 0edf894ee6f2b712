/*
 * Fetches column, resource and user-card data over HTTP with xUtils, parses the JSON replies,
 * keeps copies in the local xUtils database, and reports through the ColumnCallbacks interfaces or
 * xUtils CommonCallback. Category and channel loads send the last version seen, stored in SPUtils
 * under "cates_" or "chancates_" keys, and replace the cached rows for that id only when the reply
 * carries a different version. The query methods read those cached rows back sorted by orderid and
 * either return them or pass them to a callback. All methods share one DbManager opened from the
 * application's daoConfig.
 */
package com.eldero.android.product.base.column.data;

import android.util.Log;

import com.fenghj.android.utilslibrary.SPUtils;
import com.eldero.android.product.api.ApiUrlBuilder;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.home.mvp.ResourceEntity;
import com.eldero.android.product.base.user.model.CertificateInfo;
import com.eldero.android.product.base.user.model.ColumnChild;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.common.CacheUtils;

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

public class ColumnRepository {

    /**
     * Opened when the repository is created; each load and query method in this class reads or
     * writes through it.
     */
    private DbManager db = x.getDb(MyApplication.daoConfig);

    public ColumnRepository() {

    }

    /**
     * Requests card data for a user and hands the reply to ColumnParser together with appTypeTag;
     * any network error reaches the caller as onError with an empty message.
     */
    public void loadUsers(String userid, final int appTypeTag, final ColumnCallbacks.UserListCallback callback) {
        String url = ApiUrlBuilder.getInstance().buildCardQueryUrl(userid);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ColumnParser parser = new ColumnParser();
                List<CertificateInfo> items = parser.parseUsers(result, appTypeTag);
                callback.onLoaded(items);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError("");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void loadCates(final String cateid, final ColumnCallbacks.ColumnListCallback callback) {
        // Last stored version for this category, or "-1" when none has been saved; it goes into
        // the request URL and is compared with the reply's version below.
        String version = SPUtils.getInstance().getString("cates_" + cateid, "-1");
        String url = ApiUrlBuilder.getInstance().buildCatesUrl(cateid, version, "1", "");
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ColumnParser parser = new ColumnParser();
                ColumnInfo columnInfo = parser.parseResources(result, cateid, false);
                String newVersion = columnInfo.getVersion();
                // Example: stored "-1" and reply version "4" make the key "4" and replace all rows
                // with this cateid by the parsed ones. A reply version equal to the stored one, or
                // null, skips every write.
                if (newVersion != null && !newVersion.equals(version)) {
                    SPUtils.getInstance().put("cates_" + cateid, newVersion);
                    // Delete runs before save so rows dropped from the reply do not remain; a
                    // DbException is only printed, after the version key has already been updated.
                    try {
                        db.delete(ColumnInfo.ColumnResource.class, WhereBuilder.b("cateid", "=", cateid));
                        db.save(columnInfo.getResources());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // Called on every successful reply with the parsed resources, whether or not the
                // cache was rewritten.
                callback.onLoaded(columnInfo.getResources());
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError("");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void loadResources(final String parid, final ColumnCallbacks.ResourceListCallback callback) {
        // Uses the category URL with an empty version string, and the reply is parsed inline into
        // ResourceEntity rows instead of through ColumnParser.
        String url = ApiUrlBuilder.getInstance().buildCatesUrl(parid, "", "1", "");
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                List<ResourceEntity> itemList = new ArrayList<>();
                // An empty body or "{}" skips parsing, so onLoaded receives an empty list.
                if (result != null && !"".equals(result) && !"{}".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONArray array = object.optJSONArray("resource");
                        // Every ResourceEntity row is deleted, not only those under parid, before
                        // the new items are saved one by one.
                        db.delete(ResourceEntity.class);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject itemObject = array.optJSONObject(i);
                            ResourceEntity entity = new ResourceEntity();
                            entity.setResourceId(itemObject.optString("resourceid", ""));
                            entity.setInventtype(itemObject.optString("inventtype", ""));
                            entity.setResourceName(itemObject.optString("resourcename", ""));
                            entity.setCommonType(itemObject.optString("commontype", ""));
                            entity.setHudongType(itemObject.optString("hudongtype", ""));
                            entity.setParid(itemObject.optString("parid", ""));
                            entity.setHudongUrl(itemObject.optString("hudongurl", ""));
                            entity.setLightapptype(itemObject.optString("lightapptype", ""));
                            entity.setLightappurl(itemObject.optString("lightappurl", ""));
                            entity.setResourceType(itemObject.optString("resourcetype", ""));
                            entity.setCateimgUrl(itemObject.optString("cateimgurl", ""));
                            entity.setIslogin(itemObject.optString("islogin", ""));
                            entity.setBannerid(itemObject.optString("bannerid", ""));
                            entity.setOrderid(itemObject.optInt("orderid", 0));
                            entity.setWeibotype(itemObject.optString("weibotype", ""));
                            // Defaults differ by field: iscomment falls back to 1, isshowtopview
                            // and showtype to "0", orderid and issearch to 0, and the rest to
                            // empty strings.
                            entity.setIscomment(itemObject.optInt("iscomment", 1));
                            entity.setIssearch(itemObject.optInt("issearch", 0));
                            entity.setTime(itemObject.optString("time", ""));
                            entity.setIsshowtopview(itemObject.optString("isshowtopview", "0"));
                            entity.setShowtype(itemObject.optString("showtype", "0"));
                            entity.setSpec(itemObject.optString("spec", ""));
                            db.saveOrUpdate(entity);
                            itemList.add(entity);
                        }
                    } catch (Exception e) {
                        // Any exception, including a missing "resource" array, stops the loop;
                        // items added before it are still delivered and already saved.
                        Log.i("", "onSuccess: " + e.toString());
                    }
                }
                callback.onLoaded(itemList);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError("");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Returns the first parid row by orderid, or null when there is none or the query throws.
     */
    public ColumnInfo.ColumnResource findFirstByParid(final String parid) {
        ColumnInfo.ColumnResource entity = null;
        try {
            entity = db.selector(ColumnInfo.ColumnResource.class).where("parid", "=", parid).orderBy("orderid").findFirst();
        } catch (Exception e) {
            Log.i("", "getSitePid: " + e);
        }
        return entity;
    }

    /**
     * Returns null, not an empty list, when nothing matches or the query fails, so callers must
     * check for null.
     */
    public List<ResourceEntity> findItemsByParid(final String parid) {
        try {
            List<ResourceEntity> resources = db.selector(ResourceEntity.class)
                    .where("parid", "=", parid).orderBy("orderid").findAll();
            if (resources != null && resources.size() > 0) {
                return resources;
            }
        } catch (DbException e) {

        }
        return null;
    }

    /**
     * Same query and null result as queryByParid; the only difference is that a DbException is
     * printed here.
     */
    public List<ColumnInfo.ColumnResource> findByParid(final String parid) {
        try {
            List<ColumnInfo.ColumnResource> resources = db.selector(ColumnInfo.ColumnResource.class)
                    .where("parid", "=", parid).orderBy("orderid").findAll();
            if (resources != null && resources.size() > 0) {
                return resources;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ColumnInfo.ColumnResource> queryByParid(final String parid) {
        try {
            List<ColumnInfo.ColumnResource> resources = db.selector(ColumnInfo.ColumnResource.class)
                    .where("parid", "=", parid).orderBy("orderid").findAll();
            if (resources != null && resources.size() > 0) {
                return resources;
            }
        } catch (DbException e) {

        }
        return null;
    }

    /**
     * Reads the channel's columns; a non-empty isShow additionally filters on that flag.
     */
    public void findByChannel(final String channelid, final String isShow, final ColumnCallbacks.ColumnResultCallback callback) {
        try {
            List<ColumnInfo.ColumnResource> resources;
            if (isShow != null && !"".equals(isShow)) {
                resources = db.selector(ColumnInfo.ColumnResource.class)
                        .where("channelid", "=", channelid).and("isShow", "=", isShow).orderBy("orderid").findAll();
            } else {
                resources = db.selector(ColumnInfo.ColumnResource.class)
                        .where("channelid", "=", channelid).orderBy("orderid").findAll();
            }
            if (resources != null && resources.size() > 0) {
                callback.onLoaded(resources);
            } else {
                callback.onEmpty();
            }
        } catch (Exception e) {
            // On a database error neither onLoaded nor onEmpty runs, so the caller gets no reply.
            e.printStackTrace();
        }
    }

    public void findByCateAndParid(final String cateid, final String parid, final ColumnCallbacks.ColumnResultCallback callback) {
        try {
            List<ColumnInfo.ColumnResource> resources = db.selector(ColumnInfo.ColumnResource.class)
                    .where("cateid", "=", cateid).and("parid", "=", parid).orderBy("orderid").findAll();
            // The list goes to onLoaded as returned, even when empty; this method never calls
            // onEmpty, and a DbException is only printed.
            callback.onLoaded(resources);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * type is matched against the inventtype column; returns null on no match or error.
     */
    public List<ColumnInfo.ColumnResource> findByParidAndType(String parid, String type) {
        try {
            List<ColumnInfo.ColumnResource> resources = db.selector(ColumnInfo.ColumnResource.class)
                    .where("parid", "=", parid).and("inventtype", "=", type).orderBy("orderid").findAll();
            if (resources != null && resources.size() > 0) {
                return resources;
            }
        } catch (DbException e) {

        }
        return null;
    }

    public void loadChannels(final String channelid, final ColumnCallbacks.ColumnListCallback callback) {
        // The channel version lives under its own "chancates_" key and is "-1" when absent.
        String version = SPUtils.getInstance().getString("chancates_" + channelid, "-1");
        String url = ApiUrlBuilder.getInstance().buildChannelCatesUrl(channelid, version);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ColumnParser parser = new ColumnParser();
                // Parsed with the third argument true, where loadCates passes false.
                ColumnInfo columnInfo = parser.parseResources(result, channelid, true);
                String newVersion = columnInfo.getVersion();
                if (newVersion != null && !newVersion.equals(version)) {
                    SPUtils.getInstance().put("chancates_" + channelid, newVersion);
                    try {
                        db.delete(ColumnInfo.ColumnResource.class, WhereBuilder.b("channelid", "=", channelid));
                        db.save(columnInfo.getResources());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // Unlike loadCates, onLoaded runs only inside the version-changed branch; an
                    // unchanged or null version produces no callback at all, so refreshChannels in
                    // ColumnPresenter does not re-read the table then.
                    callback.onLoaded(columnInfo.getResources());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError("");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches the user profile for key, replaces the cached UserInfo rows, clears all ColumnChild
     * rows, and passes the profile to callback.
     */
    public void loadUserInfo(String key, final Callback.CommonCallback<UserInfo> callback) {
        String url = ApiUrlBuilder.getInstance().buildFindUserInfoUrl(key);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty or "{}" body calls no callback method.
                if (result != null && !"".equals(result) && !"{}".equals(result)) {
                    try {
                        UserInfo userInfo = new UserInfo();
                        JSONObject object = new JSONObject(result);
                        // A success value of "false" ends the call with onError carrying the
                        // server's message, before any database change.
                        if ("false".equals(object.optString("success"))) {
                            callback.onError(new Exception(object.optString("message")), false);
                            return;
                        }
                        userInfo.setIdCard(object.optString("idCard", ""));
                        userInfo.setSex(object.optString("sex", ""));
                        userInfo.setOfficerLicense(object.optString("officerLicense", ""));
                        userInfo.setDriverLicense(object.optString("driverLicense", ""));
                        userInfo.setUserid(object.optString("userid", ""));
                        userInfo.setPermitLicense(object.optString("permitLicense", ""));
                        userInfo.setNation(object.optString("nation", ""));
                        userInfo.setMobilePhone(object.optString("mobilePhone", ""));
                        userInfo.setHomeAddress(object.optString("homeAddress", ""));
                        userInfo.setName(object.optString("name", ""));
                        // The JSON key userCertLevel fills the userLevel property.
                        userInfo.setUserLevel(object.optString("userCertLevel", ""));
                        userInfo.setUserName(object.optString("userName", ""));
                        userInfo.setPassport(object.optString("passport", ""));
                        // Both tables are cleared before the new profile is saved; an exception
                        // after this point reaches onError through the catch block, possibly after
                        // the deletes.
                        db.delete(UserInfo.class);
                        db.delete(ColumnChild.class);
                        db.save(userInfo);
                        // The full reply JSON is also stored through CacheUtils before the caller
                        // is notified.
                        CacheUtils.save(object.toString(), 5);
                        callback.onSuccess(userInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e, false);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Submits card details and reports the reply's "code" string, or an empty string when it is
     * missing; callback is a raw CommonCallback, so onSuccess takes it as an Object.
     */
    public void requestCode(String userid, String name, String number, String type, final Callback.CommonCallback callback) {
        String url = ApiUrlBuilder.getInstance().buildCardSubmitUrl(userid, name, number, type);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !"".equals(result) && !"{}".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code", "");
                        callback.onSuccess(code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError(e, false);
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reports a balance string through callback.onSuccess for both successful and failed replies.
     */
    public void requestBalance(String code, String userid, final Callback.CommonCallback<String> callback) {
        String url = ApiUrlBuilder.getInstance().buildGetYbyeUrl(code, userid);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !"".equals(result) && !"{}".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String remsg = object.optString("result", "");
                        // Example: {"result":"true","mibalance":"12.50","area":"A"} yields
                        // "12.50;A", and a missing mibalance yields ";A". Any other result value
                        // passes the reply's "code" string instead.
                        if ("true".equals(remsg)) {
                            String sysbalance = object.optString("mibalance");
                            sysbalance = sysbalance == null || "".equals(sysbalance) ? "" : sysbalance;
                            String balance = sysbalance.concat(";").concat(object.optString("area"));
                            callback.onSuccess(balance);
                        } else {
                            String balance = object.optString("code");
                            callback.onSuccess(balance);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e, false);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors also go to onSuccess, with an empty string, so callers see ""
                // instead of an error.
                callback.onSuccess("");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends the remove request and passes the reply's "result" string, empty when absent, to
     * onSuccess; a malformed body goes to onError, and an empty or "{}" body calls nothing.
     */
    public void requestResult(String code, String userid, final Callback.CommonCallback callback) {
        String url = ApiUrlBuilder.getInstance().buildRemoveCardUrl(code, userid);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !"".equals(result) && !"{}".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String remsg = object.optString("result", "");
                        callback.onSuccess(remsg);
                    } catch (JSONException e) {
                        callback.onError(e, false);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
