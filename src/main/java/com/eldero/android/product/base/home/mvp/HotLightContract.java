/*
 * Pairs the home screen's presenter interface with the view interface it drives. HomeView holds
 * the request methods the screen calls, and HomeContentView holds the show callbacks the presenter
 * answers with.
 */
package com.eldero.android.product.base.home.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;

import java.util.List;

public class HotLightContract {

    /**
     * Typed on HomeContentView, which is the view the presenter is attached to and reports to.
     */
    public interface HomeView extends Presenter<HomeContentView> {

        void requestColumns(String parId);

        void requestBanner(String cate);

        void requestAffairs(String name, String parId);

        void requestSiteId(String parId, String name);

        void requestNews(String spec);

        void requestSiteData(String parId);

        void loadItemDetails(String parId);

        void requestCards(String parId);

        void requestUserData();
    }

    public interface HomeContentView extends BaseView {
        /**
         * item is null when the fetch failed, and pos and spec echo the values the request was
         * made with, so the answer can be matched to its slot.
         */
        void showNotice(InfoItem item, int pos,String spec);

        void showBannerList(List<InfoItem> hots);

        void showColumns(List<ColumnResource> channels);

        void showGrid(List<ColumnResource> sources);

        /**
         * Receives null when the store holds nothing for the requested parId.
         */
        void showServiceGrid(List<ResourceEntity> list);

      void showNewsList(List<InfoItem> list);

        void showLink(String message);

      void showCardList(List<ColumnResource> list);
    }
}
