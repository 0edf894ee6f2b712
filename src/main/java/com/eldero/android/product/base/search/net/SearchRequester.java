/*
 * Posts a search keyword to a search URL and hands the parsed results to the caller's Handler as a
 * Message. search builds the URL from a site id and search type, then always uses SEARCH_TYPE as
 * the message type. On success, SearchResultParser turns the response body into a list of
 * InfoItem, which is sent as the message's obj. On a network error, a toast is shown and a message
 * whose what is AppConfig.requestLimit is sent instead, so the handler must tell the two apart by
 * what.
 */
package com.eldero.android.product.base.search.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.api.ApiUrlBuilder;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchRequester {

    private Activity activity;
    private Handler handler;

    /**
     * Message.what value for result messages, and the only type for which onSuccess builds a
     * result list.
     */
    public static int SEARCH_TYPE=111;

    public SearchRequester(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void search(String keyword, String siteid, int searchtype){
        // The searchtype argument only shapes the URL; it is not passed on as the message type.
        String url = ApiUrlBuilder.getInstance().buildSearchInfoListUrl(siteid, searchtype);
        requestSearch(keyword,url, SEARCH_TYPE);
    }

    /**
     * The keyword travels as the form body parameter "keyword" of a POST. Any searchtype other
     * than SEARCH_TYPE still sends a message on success, but with what 0 and no obj.
     */
    public void requestSearch(String keyword, String url, final int searchtype) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("keyword", keyword);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A new parser is built per response, with the activity as its context.
                SearchResultParser jsonParser = new SearchResultParser(activity);
                Message msg = new Message();
                if (searchtype ==SEARCH_TYPE) {
                    ArrayList<InfoItem> newslists=new ArrayList<InfoItem>();
                    // The parser never returns null; on bad JSON or an error response the list is
                    // simply empty.
                    newslists= jsonParser.parseResults(result);
                    msg.what = SEARCH_TYPE;

                    msg.obj=newslists;

                }
                // The message is sent even when the list is empty, so the handler sees "no
                // results" the same way as results.
                handler.sendMessage(msg);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // When isOnCallback is true the error came from inside onSuccess, so the network
                // string is not passed to the toast.
                if (!isOnCallback) {
                    ToastUtils.showShort(R.string.bad_net);
                }
                Message msg = new Message();
                // Errors reuse AppConfig.requestLimit as the message type, with no obj.
                msg.what = AppConfig.requestLimit;
                handler.sendMessage(msg);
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
