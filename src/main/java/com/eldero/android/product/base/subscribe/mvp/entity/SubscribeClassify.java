/*
 * Holds one classification's id and name as parsed from the server, with missing fields stored as
 * "". classid matches SubscribeInfo.classid for filtering.
 */
package com.eldero.android.product.base.subscribe.mvp.entity;

/**
 * @function 订阅分类（定制内容维度，bookcatesdimension.do）
 */

public class SubscribeClassify {
    private String classid;     //分类id
    private String classname;   //分类名称

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }
}
