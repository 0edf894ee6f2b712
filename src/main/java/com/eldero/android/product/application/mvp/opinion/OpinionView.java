/*
 * Callbacks for opinion results. submit answers with a success or failure message. A refresh or
 * load-more answers with its list or with its own failure callback.
 */
package com.eldero.android.product.application.mvp.opinion;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.application.mvp.OpinionItem;

import java.util.List;

public interface OpinionView extends BaseView {

    void onSubmitSuccess(String msg);

    void onSubmitFailed(String msg);

    void onRefreshSuccess(List<OpinionItem> data);

    void onLoadMoreSuccess(List<OpinionItem> data);

    //刷新失败
    void onLoadComplete();

    //加载更多失败
    void onLoadFailed();
}
