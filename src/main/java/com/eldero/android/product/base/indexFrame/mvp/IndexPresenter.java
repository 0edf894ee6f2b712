/*
 * Presenter for the home tabs that takes channel lists from ChannelRepository and hands them to
 * the view's showTabs. The second argument is false for the saved list and true for the list from
 * the server. Both paths drop the first channel with one specific name before display. An empty
 * local store leaves the view unchanged, and a server error goes to showError.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.indexFrame.mvp.ChannelResponse.ChannelEntity;

import java.util.List;

public class IndexPresenter extends BasePresenter<IndexFrameContract.HomeView>
        implements IndexFrameContract.HomePresenter {
    private ChannelRepository repository;

    public IndexPresenter() {
        repository = new ChannelRepository();
    }

    @Override
    public void loadLocalChannels() {
        repository.loadLocalChannels(new IndexFrameContract.ChannelLoadCallback() {
            @Override
            public void onLoaded(List<ChannelEntity> channels) {
                // 去除政务信息频道
				for (ChannelEntity entity : channels) {
					// The break must come right after remove: going on with the for-each after
					// changing the list would throw ConcurrentModificationException. Because of
					// it, only the first match is removed.
					if("政务信息".equals(entity.getName())){
						channels.remove(entity);
						break;
					}
				}
                view.showTabs(channels, false);
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    @Override
    public void loadChannels() {
        repository.loadChannels(new IndexFrameContract.ChannelUpdateCallback() {
            @Override
            public void onLoaded(List<ChannelEntity> channels) {
                // 去除政务信息频道
				for (ChannelEntity entity : channels) {
					if("政务信息".equals(entity.getName())){
						channels.remove(entity);
						break;
					}
				}
                view.showTabs(channels,true);
            }

            @Override
            public void onError(String message) {
                // The message is the repository's localized network-error string.
                view.showError(message);
            }
        });
    }
}
