/*
 * Value for one feedback entry with no setters, so it stays as built. OpinionPresenterImpl creates
 * it from list.do JSON and turns missing fields into empty strings.
 */
package com.eldero.android.product.application.mvp;

/**
 * 一条意见反馈：time 为毫秒时间戳文本，name 为空时显示为游客
 */
public class OpinionItem {

    private String id;
    private String name;
    private String time;
    private String content;

    public OpinionItem(String id, String name, String time, String content) {
        this.id = id;
        this.name = name;
        this.time = time;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
