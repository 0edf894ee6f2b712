package com.eldero.android.product.base.user.mvp.login;

import com.eldero.android.platform.base.Presenter;

public interface LoginPresenter extends Presenter<LoginView> {

    //用户名和密码均为 AES 加密后的 Base64 文本
    void login(String userName, String password);
}
