/*
 * Fetches one page of pushed messages over HTTP with a GET to the push list URL built by
 * ApiUrlBuilder. It parses the body with the same parser used for search results and hands the
 * list or the error text to a caller-supplied PushListCallback.
 */
package com.eldero.android.product.base.message.mvp;

import com.eldero.android.product.api.ApiUrlBuilder;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.search.net.SearchResultParser;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 推送消息列表（pushinfolist.do）
 */
public class MessageModel {

    /**
     * Receives the result of one requestPushList call: parsed rows on success, or an error text on
     * failure.
     */
    public interface PushListCallback {
        void onLoaded(List<InfoItem> items);

        void onFailed(String message);
    }

    /**
     * @param time 发送时间：空取最新一页，否则取这条之前的一页
     * @param type 1 刷新，2 加载更多
     */
    public void requestPushList(String time, int type, final PushListCallback callback) {
        // The middle argument of the URL builder is always empty here; only time and type vary
        // between refresh and paging.
        String url = ApiUrlBuilder.getInstance().buildPushInfoListUrl(time, "", type);
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 与信息列表同一格式：resource[].resourcetitle[]
                callback.onLoaded(new SearchResultParser(x.app()).parseResults(result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The text comes from Throwable.getMessage, so it can be null when the exception
                // carries no message.
                callback.onFailed(ex.getMessage());
            }

            // A cancelled request reaches neither onLoaded nor onFailed, so the caller gets no
            // answer for it.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
