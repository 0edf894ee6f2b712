/*
 * Groups the callback interfaces that report column, resource and user-card results, plus the view
 * and presenter contracts of the column screen. List callbacks pair onLoaded with onError carrying
 * a message string, while ColumnResultCallback pairs onLoaded with onEmpty.
 */
package com.eldero.android.product.base.column.data;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;
import com.eldero.android.product.base.home.mvp.ResourceEntity;
import com.eldero.android.product.base.user.model.CertificateInfo;

import java.util.List;

public class ColumnCallbacks {

    public interface ColumnListCallback {
        void onLoaded(List<ColumnInfo.ColumnResource> items);
        void onError(String error);
    }

    public interface ResourceListCallback {
        void onLoaded(List<ResourceEntity> items);
        void onError(String error);
    }

    /**
     * Used for local database reads; findByChannel routes a null or empty result to onEmpty, while
     * findByCateAndParid always calls onLoaded.
     */
    public interface ColumnResultCallback {
        void onLoaded(List<ColumnInfo.ColumnResource> items);
        void onEmpty();
    }

    public interface UserListCallback {
        void onLoaded(List<CertificateInfo> items);
        void onError(String error);
    }

    public interface ColumnView extends BaseView {
        void showColumns(List<ColumnInfo.ColumnResource> items);
        void showSubColumns(List<ColumnInfo.ColumnResource> items);
    }

    public interface ColumnContract extends Presenter<ColumnView> {
        void loadCates(String parid);
        void showChannel(String channelId, String type);
        void showCateItems(String cateid, String parid);
        void refreshChannels(String channelId, String type);
    }
}
