/*
 * Presents column lists by asking ColumnRepository to refresh data from the server or read it from
 * the local table, then forwarding the rows to the attached ColumnView. Refresh methods chain to a
 * database read only after the network call reports onLoaded; error and empty callbacks leave the
 * view unchanged.
 */
package com.eldero.android.product.base.column.data;

import com.eldero.android.platform.base.BasePresenter;

import java.util.List;

public class ColumnPresenter extends BasePresenter<ColumnCallbacks.ColumnView> implements ColumnCallbacks.ColumnContract {

    private ColumnRepository repository;

    public ColumnPresenter() {
        this.repository = new ColumnRepository();
    }

    @Override
    public void loadCates(final String parid) {
        repository.loadCates(parid, new ColumnCallbacks.ColumnListCallback() {

            @Override
            public void onLoaded(List<ColumnInfo.ColumnResource> items) {
                // After the category refresh, rows are re-read from the database with the parent
                // id used for both the cateid and parid filters.
                showCateItems(parid, parid);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    public void showChannel(final String channelId, final String type) {
        repository.findByChannel(channelId, type, new ColumnCallbacks.ColumnResultCallback() {
            @Override
            public void onLoaded(List<ColumnInfo.ColumnResource> items) {
                // type doubles as the isShow filter; null, empty or "1" shows top-level columns,
                // and any other value, such as "2", shows sub-columns.
                if (type == null || "".equals(type) || "1".equals(type)) {
                    view.showColumns(items);
                } else {
                    view.showSubColumns(items);
                }
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    @Override
    public void showCateItems(String cateid, String parid) {
        repository.findByCateAndParid(cateid, parid, new ColumnCallbacks.ColumnResultCallback() {
            @Override
            public void onLoaded(List<ColumnInfo.ColumnResource> items) {
                view.showColumns(items);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    @Override
    public void refreshChannels(final String channelId, final String type) {
        repository.loadChannels(channelId, new ColumnCallbacks.ColumnListCallback() {
            @Override
            public void onLoaded(List<ColumnInfo.ColumnResource> items) {
                // Runs only when loadChannels calls onLoaded, which it does only when the server
                // version differs from the stored one.
                showChannel(channelId, type);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

}
