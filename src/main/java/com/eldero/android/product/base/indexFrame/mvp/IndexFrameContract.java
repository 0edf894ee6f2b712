/*
 * Links the home frame's channel view and presenter: the presenter has one method for stored
 * channels and one for a network refresh, and the view receives the channels through showTabs or a
 * message through showError.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;
import com.eldero.android.product.base.indexFrame.mvp.ChannelResponse.ChannelEntity;

import java.util.List;

/**
 * 首页框架（底部频道）的 view、presenter 与频道数据回调
 */
public interface IndexFrameContract {

    interface HomeView extends BaseView {
        /**
         * @param isReload false 为本地缓存的频道，true 为 first.do 返回的新频道
         */
        void showTabs(List<ChannelEntity> channels, boolean isReload);

        void showError(String message);
    }

    interface HomePresenter extends Presenter<HomeView> {
        void loadLocalChannels();

        void loadChannels();
    }

    /**
     * 本地频道读取结果
     */
    interface ChannelLoadCallback {
        void onLoaded(List<ChannelEntity> channels);

        /**
         * Reports that no stored channels were found, as opposed to onLoaded with a list.
         */
        void onEmpty();
    }

    /**
     * first.do 频道更新结果
     */
    interface ChannelUpdateCallback {
        void onLoaded(List<ChannelEntity> channels);

        /**
         * Carries the failure text of the channel update in place of a list.
         */
        void onError(String message);
    }
}
