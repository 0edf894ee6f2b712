package com.eldero.android.product.base.banshi.mvp.contract;

import com.eldero.android.platform.base.Presenter;

public interface AffairsPresenter extends Presenter<AffairsView> {
    /**
     * 按权责类型获取部门
     *
     * @param typeId 权责类型 "0"全部 "1"申报 "2"预审 "3"预约
     */
    void loadDepartments(String typeId);

    /**
     * 获取事项列表
     *
     * @param departmentId 部门ID，""为全部
     * @param keyWord      搜索关键字
     * @param pageIndex    页数，从1开始
     * @param typeId       权责类型
     * @param hotOrder     热度排序 "0"/"1"
     * @param runOrder     办结排序 "0"/"1"
     */
    void loadItems(String departmentId, String keyWord, int pageIndex, String typeId, String hotOrder, String runOrder);
}
