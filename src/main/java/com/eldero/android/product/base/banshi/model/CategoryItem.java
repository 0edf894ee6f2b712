/*
 * An id and name pair for one filter entry. The 全部 entry built by AffairsPresenterImpl never gets
 * an id, so its id stays null.
 */
package com.eldero.android.product.base.banshi.model;

/**
 * 权责类型或部门（办事筛选抽屉中的一项）
 */
public class CategoryItem {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
