/*
 * Holds one search keyword string, which the keyword list adapter reads to label each row.
 */
package com.eldero.android.product.base.search.entity;

/**
 * 搜索关键字
 */
public class SearchKeyword {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
