/*
 * Logs in with one GET request whose query string is appended to AppConfig.loginApiUrl. The JSON
 * reply is parsed and seven fields are copied into a new UserInfo, which UserManager saves in
 * place of any earlier user before the LoginView hears of success. Encoding failures, network
 * errors, unparsable JSON and a success value of "false" all end in onLoginError with a message. A
 * user is saved only after the JSON has parsed and success was not "false".
 */
package com.eldero.android.product.base.user.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.model.UserManager;
import com.eldero.android.product.base.user.mvp.login.LoginPresenter;
import com.eldero.android.product.base.user.mvp.login.LoginView;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.net.URLEncoder;

/**
 * 登录：GET AppConfig.loginApiUrl + username=&password=（AES 加密、URL 编码），
 * 成功（success 不为 "false"）时保存返回的用户
 */
public class LoginModel extends BasePresenter<LoginView> implements LoginPresenter {

    @Override
    public void login(String userName, String password) {
        String url;
        try {
            // Nothing is inserted between loginApiUrl and "username=", so the base URL must
            // already end where a parameter can start. URLEncoder makes Base64 text safe: "a+b/c="
            // becomes "a%2Bb%2Fc%3D". A null user name or password throws and is caught below.
            url = AppConfig.loginApiUrl + "username=" + URLEncoder.encode(userName, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8");
        } catch (Exception e) {
            view.onLoginError("登录失败");
            return;
        }
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Only the exact text "false" means failure, and optString turns both
                    // "success":false and "success":"false" into it. A reply with no success key
                    // gives "", which counts as success.
                    if ("false".equals(object.optString("success"))) {
                        view.onLoginError(object.optString("message", "用户名或密码错误"));
                        return;
                    }
                    // Every field defaults to "" when its key is missing, so the saved user never
                    // holds null. The server key userCertLevel is stored as userLevel.
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserid(object.optString("userid", ""));
                    userInfo.setName(object.optString("name", ""));
                    userInfo.setUserName(object.optString("userName", ""));
                    userInfo.setIdCard(object.optString("idCard", ""));
                    userInfo.setSex(object.optString("sex", ""));
                    userInfo.setMobilePhone(object.optString("mobilePhone", ""));
                    userInfo.setUserLevel(object.optString("userCertLevel", ""));
                    // The user is saved before onLoginSuccess, so the view can already read the
                    // user back through UserManager inside that callback.
                    new UserManager().saveUserInfo(userInfo);
                    view.onLoginSuccess(userInfo);
                } catch (Exception e) {
                    view.onLoginError("登录失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                view.onLoginError("网络异常，登录失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
