/*
 * Pairs the column screen's view and presenter interfaces. The presenter loads columns for a site,
 * then hands the view either a plain item list or items together with tab headers.
 */
package com.eldero.android.product.base.bianmin.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.column.data.ColumnInfo;

import java.util.List;

public class BianminContract {

    public interface BianminView extends BaseView {
        void showItems(List<ColumnInfo.ColumnResource> items);

        void showItemsWithTabs(List<ColumnInfo.ColumnResource> items, List<ColumnInfo.ColumnResource> tabs);
    }

    public interface Presenter extends com.eldero.android.platform.base.Presenter<BianminView> {
        void loadColumns(String columnId);

        void selectSite(String departId);
    }
}
