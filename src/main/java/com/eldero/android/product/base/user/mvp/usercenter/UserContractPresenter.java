/*
 * Declares the calls the user-centre and certificate screens make on CertificatePresenter, which
 * reports every result back through UserContractView.
 */
package com.eldero.android.product.base.user.mvp.usercenter;

import com.eldero.android.platform.base.Presenter;
import com.eldero.android.product.base.user.model.UserInfo;

public interface UserContractPresenter extends Presenter<UserContractView> {

    UserInfo getUserInfo();

    void loadData(String id);

    void requestUserInfo(String userid, int type);

    void requestColumns(String channelId, String isShow);

    void requestBanner(String channelId, String topId);

    /**
     * Looks up the saved user and calls the two-argument form with tag 1, or shows an empty list
     * without a request when logged out.
     */
    void requestCertificates();

    void requestCertificates(String userid, int tag);

    void requestCardInfo(String name, String idCard);

    void submitCertificate(String userid, String name, String number, String type);

    void logout();
}
