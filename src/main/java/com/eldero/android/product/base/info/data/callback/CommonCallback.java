package com.eldero.android.product.base.info.data.callback;

import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.util.List;

/**
 * InfoRepository 的请求结果回调
 */
public interface CommonCallback {

    /**
     * 列表请求成功且不为空时，先收到第一条
     */
    void onItemLoaded(InfoItem item);

    /**
     * 网络错误，或服务端返回 {"modecode","message"} 时的 message
     */
    void onFailed(String message);

    /**
     * 列表请求成功（可能为空列表）
     */
    void onListLoaded(List<InfoItem> list);

    /**
     * 非列表请求（如用户信息）的原始返回内容
     */
    void onResultMessage(String message);
}
