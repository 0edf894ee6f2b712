/*
 * Submits opinions and fetches pages of them over HTTP with xUtils, and turns each JSON reply into
 * OpinionView callbacks. submit posts the form fields along with the current user's id and name.
 * The first-page and next-page requests share requestList, which differs only in its id cursor and
 * in which view callbacks get the result. Nothing here stops requests from overlapping.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.api.ApiUrlBuilder;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.application.mvp.opinion.OpinionPresenter;
import com.eldero.android.product.application.mvp.opinion.OpinionView;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.model.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈：POST feedback/uploadfeed.do 提交，GET feedback/list.do 按上一页最后一条的 id 分页
 */
public class OpinionPresenterImpl extends BasePresenter<OpinionView> implements OpinionPresenter {

    @Override
    public void submit(String content, String contact) {
        RequestParams params = new RequestParams(ApiUrlBuilder.getInstance().getUploadFeedUrl());
        // A null UserInfo sends empty userid and name strings instead of failing.
        UserInfo userInfo = new UserManager().getUserInfo();
        params.addBodyParameter("content", content);
        params.addBodyParameter("contact", contact);
        params.addBodyParameter("userid", userInfo == null ? "" : userInfo.getUserid());
        params.addBodyParameter("name", userInfo == null ? "" : userInfo.getName());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // optString turns a JSON boolean true into "true" as well, so both a boolean
                    // and the string pass. A missing result field gives "" and counts as failure.
                    if ("true".equals(object.optString("result"))) {
                        view.onSubmitSuccess(object.optString("message", "提交成功"));
                    } else {
                        view.onSubmitFailed(object.optString("message", "提交失败"));
                    }
                } catch (Exception e) {
                    // Reached when the body is not a JSON object.
                    view.onSubmitFailed("提交失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                view.onSubmitFailed("提交失败");
            }

            // A cancelled post sends nothing to the view from here.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void requestOpinions() {
        // An empty id cursor asks for the first page.
        requestList("", true);
    }

    @Override
    public void requestMoreOpinions(String lastId) {
        requestList(lastId, false);
    }

    private void requestList(String lastId, final boolean refresh) {
        // buildFeedbackListUrl 不拼接参数，分页参数在下面添加
        RequestParams params = new RequestParams(ApiUrlBuilder.getInstance().buildFeedbackListUrl("", 0, ""));
        // The id of the last item already shown is the cursor, and num is the page size.
        params.addQueryStringParameter("id", lastId);
        params.addQueryStringParameter("num", String.valueOf(AppConfig.pageSize));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                List<OpinionItem> items = new ArrayList<>();
                try {
                    JSONArray list = new JSONObject(result).optJSONArray("list");
                    // A reply without a list array yields an empty list that still counts as
                    // success.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        // getJSONObject throws on an entry that is not an object, so the whole
                        // page is dropped, not just that entry.
                        JSONObject item = list.getJSONObject(i);
                        items.add(new OpinionItem(item.optString("id", ""), item.optString("name", ""),
                                item.optString("time", ""), item.optString("content", "")));
                    }
                } catch (Exception e) {
                    // Parse errors go through onError, so a bad body fails the same way a network
                    // error does. The return keeps the partial list from reaching the view.
                    onError(e, false);
                    return;
                }
                if (refresh) {
                    view.onRefreshSuccess(items);
                } else {
                    view.onLoadMoreSuccess(items);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A refresh reports failure through onLoadComplete and a load-more through
                // onLoadFailed. The two are not interchangeable.
                if (refresh) {
                    view.onLoadComplete();
                } else {
                    view.onLoadFailed();
                }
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
