/*
 * Runs the login screen. It reads the user name and password, rejects empty fields, encrypts both
 * with AesEncrypter and passes them to the presenter, then waits for onLoginSuccess or
 * onLoginError. The login button stays unclickable while a request is pending, and either callback
 * makes it clickable again. Other taps close the screen, toggle password visibility, or open the
 * forgot-password and registration pages in the in-app web view.
 */
package com.eldero.android.product.base.user;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.application.activity.JLWebviewActivity;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.AesEncrypter;
import com.eldero.android.platform.utils.ContainsEmojiEditText;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.LoginModel;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.mvp.login.LoginPresenter;
import com.eldero.android.product.base.user.mvp.login.LoginView;

import org.xutils.view.annotation.ViewInject;

public class UserLoginActivity extends BaseActivity<LoginPresenter> implements View.OnClickListener, LoginView {

    @ViewInject(R.id.btn_user_login)
    private Button loginButton;
    @ViewInject(R.id.close_img)
    private ImageView closeImage;
    @ViewInject(R.id.txt_forget_pwd)
    private TextView forgetPwdText;
    @ViewInject(R.id.img_pwd_kj)
    private ImageView pwdToggleImage;//密码可见
    @ViewInject(R.id.txt_register)
    private TextView registerText;//注册


    @ViewInject(R.id.ed_login_name)
    private ContainsEmojiEditText loginNameEdit;
    @ViewInject(R.id.ed_login_pwd)
    private ContainsEmojiEditText passwordEdit;

    /**
     * Hold the encrypted forms of the entered name and password; each login tap sets them again.
     */
    private String userName = "";
    private String password = "";
    /**
     * Decides which input type and icon the next toggle tap applies, flipping between the two
     * states on every tap.
     */
    private int pwdVisibleState = 0;//0密码不可见 1可见

    //启动
    public static void start(Activity context, String from) {
        // The caller's from value goes in as the "from" extra. A value StringUtils.isEmpty accepts
        // as non-empty starts this screen with request code 2, so the caller gets a result when it
        // finishes; otherwise it is started without a result.
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.putExtra("from", from);
        if (!StringUtils.isEmpty(from)) {
            context.startActivityForResult(intent, 2);
        } else {
            context.startActivity(intent);
        }
    }


    @Override
    public void onLoginSuccess(UserInfo userInfo) {//登录成功，关闭页面
        // Success only closes the screen; the returned user info is not used here.
        finish();
        loginButton.setClickable(true);
    }

    @Override
    public void onLoginError(String msg) {//登录失败

        ToastUtils.showShort(msg);
        loginButton.setClickable(true);
    }


    @Override
    public void initPresenter() {
        // LoginModel acts as this screen's presenter, and it must be set before any login tap
        // reaches presenter.login.
        presenter = new LoginModel();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.userlogin_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        loginButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        pwdToggleImage.setOnClickListener(this);
        registerText.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int  id =v.getId();
        String url = "";
        String title = "";

        switch (id){
            case R.id.btn_user_login://登录
                try {
                    // Both fields are encrypted with the same key string, and this happens before
                    // the empty checks, so an empty field is encrypted and then rejected.
                    userName = AesEncrypter.encrypt(loginNameEdit.getText().toString(),"ENCRYPT_KEY_0000");
                    password = AesEncrypter.encrypt(passwordEdit.getText().toString(),"ENCRYPT_KEY_0000");
                } catch (Exception e) {
                }
                if (loginNameEdit.getText().toString().equals("")) {
                    ToastUtils.showShort( "请输入用户名");
                    return;
                }
                if (passwordEdit.getText().toString().equals("")) {
                    ToastUtils.showShort( "请输入用户密码");
                    return;
                }
                //去登录
                presenter.login(userName, password);
                // Blocks repeat login taps until onLoginSuccess or onLoginError makes the button
                // clickable again.
                loginButton.setClickable(false);
                break;
            case R.id.close_img://关闭
                // isFastClick ignores a tap that follows the previous one too quickly, so one
                // double tap cannot finish or open pages twice.
                if (!ClickUtils.isFastClick()) {
                    finish();
                }
                break;
            case R.id.img_pwd_kj:
                // Changing the input type can move the cursor, so the selection start is saved
                // here and put back after the switch.
                int pos = passwordEdit.getSelectionStart();
                if (pwdVisibleState == 0) {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdToggleImage.setImageDrawable(getResources().getDrawable(R.mipmap.user_login_pwd_kj));
                    pwdVisibleState = 1;

                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwdToggleImage.setImageDrawable(getResources().getDrawable(R.mipmap.user_login_pwd_bkj));
                    pwdVisibleState = 0;
                }
                passwordEdit.setSelection(pos);
                break;
            case R.id.txt_forget_pwd://忘记密码
                // Both links open the in-app web view with the Chinese label as the page title and
                // the same last two arguments. The fast-click guard stops a double tap from
                // opening the page twice.
                if (!ClickUtils.isFastClick()){
                    title = "忘记密码" ;
                    url = "http://appservice.gov.example:8080/service/portal/view/forgetpsd.html" ;
                    JLWebviewActivity.start(this,url,title,"","0");
                }

                break;
            case R.id.txt_register://立即注册
                if (!ClickUtils.isFastClick()){
                    title = "用户注册" ;
                    url = "http://appservice.gov.example:8080/service/portal/view/register.html" ;
                    JLWebviewActivity.start(this,url,title,"","0");
                }
                break;
        }
    }


    @Override
    protected void onPause() {
        // Adds nothing beyond the base class's pause handling.
        super.onPause();
    }
}
