package com.eldero.android.product.base.home.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;
import com.eldero.android.product.base.info.data.model.InfoItem;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;

import java.util.List;

/**
 * Pairs the home screen actions (HomeView) with the callbacks that render their results
 * (HomeContentView).
 */
public class HotLightContract {

    public interface HomeView extends Presenter<HomeContentView> {

        void loadColumns(String parId);

        void loadHotLights(String cate);

        void loadItemsForColumn(String name, String parId);

        void selectSite(String parId, String name);

        void loadLatest(String spec);

        void reloadColumns(String parId);

        void loadItemDetails(String parId);

        void loadCategories(String parId);

        void loadUserData();
    }

    public interface HomeContentView extends BaseView {
        /**
         * The item is null when the single-item request fails. pos is the index of the column that
         * asked, so the result can go to its slot.
         */
        void showItem(InfoItem item, int pos,String spec);

        void showHotList(List<InfoItem> hots);

        void showColumns(List<ColumnResource> channels);

        void showSearchResults(List<ColumnResource> sources);

        /**
         * The list can be null when the local store returns none.
         */
        void showLightList(List<ResourceEntity> list);

      void showLatestList(List<InfoItem> list);

        void showMessage(String message);

      void showCategories(List<ColumnResource> list);
    }
}
