/*
 * Defines the callbacks through which CertificatePresenter updates the user-centre and certificate
 * screens. showNotLogin and showUserInfo carry the login state. The list, banner and result
 * methods carry content, and onDataEmpty is the shared channel for errors and server messages.
 */
package com.eldero.android.product.base.user.mvp.usercenter;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.user.model.CertificateInfo;
import com.eldero.android.product.base.user.model.UserInfo;

import java.util.List;

/**
 * 用户中心（UserHomeFragment）与证件管理（ZhengjianActivity、ZhengjiansubmitActivity）共用的视图
 */
public interface UserContractView extends BaseView {

    //未登录
    void showNotLogin();

    /**
     * Receives either the locally saved user or one fetched fresh from the server.
     */
    void showUserInfo(UserInfo userInfo);

    void refreshUserInfo(UserInfo userInfo);

    void onLogout(UserInfo userInfo);

    //证件列表
    void showCertificates(List<CertificateInfo> certificates);

    //社保卡余额："余额;地区"
    void fillCardNumbers(String balance);

    //证件提交结果，"0" 为成功
    void onSubmitResult(String code);

    /**
     * Receives the unbind response text whenever the request succeeds, without any check of its
     * content.
     */
    void onUnbindSuccess(String msg);

    //横幅
    void showInfoItem(InfoItem infoItem);

    void showColumns(List<ColumnResource> columns);

    /**
     * CertificatePresenter always passes a new empty list here, never null.
     */
    void onColumnsEmpty(List<ColumnResource> columns);

    void showNavColumns(List<ColumnResource> nav);

    void showAppColumns(List<ColumnResource> app);

    void showEmptyView();

    /**
     * Can receive a network error text, a server result message, or the literal "null" when an
     * exception had no message.
     */
    void onDataEmpty(String msg);
}
