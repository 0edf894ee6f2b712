/*
 * Supplies the home screen's channel list from two sources: an xUtils database and a server
 * request. loadLocalChannels reads the saved rows at once and answers onLoaded or onEmpty.
 * loadChannels builds the first URL and passes it to requestChannels. On success, requestChannels
 * compares the reply's flag with the one stored in SPUtils under "first_flag". Only a new non-null
 * flag rewrites the table and reaches onLoaded; an unchanged flag produces no callback at all.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.product.R;
import com.eldero.android.product.api.ApiUrlBuilder;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.indexFrame.mvp.ChannelResponse.ChannelEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChannelRepository {

    /**
     * Opened with the application's shared daoConfig, so it works on the same database as other
     * code that uses that config.
     */
    private DbManager db;
    /**
     * Holds the most recent request; each requestChannels call replaces it.
     */
    private Callback.Cancelable request;


    public ChannelRepository() {
        db = x.getDb(MyApplication.daoConfig);
    }

    /**
     * 加载本地频道
     */
    public void loadLocalChannels(IndexFrameContract.ChannelLoadCallback loadCallback) {
        try {
            List<ChannelEntity> channelEntities = db.selector(ChannelEntity.class).findAll();
            // A null result, a zero-size result and a DbException all end in onEmpty, so the
            // caller cannot tell an empty table from a failed read.
            if (channelEntities != null && channelEntities.size() > 0) {
                loadCallback.onLoaded(channelEntities);
            } else {
                loadCallback.onEmpty();
            }
        } catch (DbException e) {
            e.printStackTrace();
            loadCallback.onEmpty();
        }
    }

    /**
     * 加载最新频道
     */
    public void loadChannels(IndexFrameContract.ChannelUpdateCallback updateCallback){
        String url = ApiUrlBuilder.getInstance().buildFirstUrl();
        requestChannels(url,updateCallback);
    }

    /**
     * 更新频道
     */
    public void requestChannels(String url, final IndexFrameContract.ChannelUpdateCallback updateCallback){
        RequestParams params = new RequestParams(url);
        request = x.http().get(params, new Callback.CommonCallback<ChannelResponse>() {
            @Override
            public void onSuccess(ChannelResponse result) {
                // The default "-1" applies when no flag has been stored yet. On a first run, a
                // reply flagged "5" differs from it, so the channels are saved and "5" is stored.
                String lastFlag = SPUtils.getInstance().getString("first_flag", "-1");
                String newFlag = result.getFlag();
                if (newFlag != null && !newFlag.equals(lastFlag)) {
                    //更新频道
                    try {
                        // Deleting first keeps channels dropped by the server from lingering in
                        // the table. The flag is stored only once the new rows are saved, so a
                        // failed write is retried on the next request.
                        db.delete(ChannelEntity.class);
                        db.saveOrUpdate(result.getChannels());
                        SPUtils.getInstance().put("first_flag", newFlag);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // This runs even when the database write threw, so the caller still gets the
                    // server's list while the stored flag stays unchanged.
                    updateCallback.onLoaded(result.getChannels());
                } else {
                    //不更新频道
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The caller receives the localized network-error text instead of the exception.
                updateCallback.onError(Utils.getContext().getString(R.string.net_error));
            }

            // A cancelled request calls nothing on updateCallback.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

}
