/*
 * Callbacks that the affairs presenter fills with the department list and with each page of
 * service items.
 */
package com.eldero.android.product.base.banshi.mvp.contract;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.banshi.model.CategoryItem;
import com.eldero.android.product.base.banshi.model.ServiceItem;

import java.util.List;

public interface AffairsView extends BaseView {
    /**
     * From AffairsPresenterImpl this list begins with 全部 even when the request fails.
     */
    void onDepartmentsLoaded(List<CategoryItem> departments);

    /**
     * @param items             本页事项
     * @param isLoadMoreSuccess 本页有事项时为true，空页或请求失败时为false
     */
    void onItemsLoaded(List<ServiceItem> items, boolean isLoadMoreSuccess);
}
