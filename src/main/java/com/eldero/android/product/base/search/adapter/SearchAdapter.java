package com.eldero.android.product.base.search.adapter;

/**
 * 搜索联想词列表，显示方式与热门关键字相同
 */
public class SearchAdapter extends KeywordAdapter {
}
