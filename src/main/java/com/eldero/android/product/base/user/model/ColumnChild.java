/*
 * Maps one row of the ColumnChild table. The adapter shows only name, which is "" on a new
 * instance.
 */
package com.eldero.android.product.base.user.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用户中心栏目的子项（表 ColumnChild，刷新用户信息时清空）
 */
@Table(name = "ColumnChild")
public class ColumnChild {

    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "name")
    private String name = "";

    public String getName() {
        return name;
    }
}
