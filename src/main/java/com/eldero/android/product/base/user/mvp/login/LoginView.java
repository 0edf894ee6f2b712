/*
 * LoginModel calls at most one of these per login attempt, and a cancelled request calls neither.
 */
package com.eldero.android.product.base.user.mvp.login;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.user.model.UserInfo;

public interface LoginView extends BaseView {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginError(String msg);
}
