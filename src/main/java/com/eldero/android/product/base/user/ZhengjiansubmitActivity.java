/*
 * Runs the certificate submission screen. The "type" intent extra picks the card label and minimum
 * number length, and the name and number fields are prefilled from the presenter's user info.
 * Submitting checks the number, sends the user id, name, number and type to the presenter, and
 * disables the back and submit controls. onSubmitResult re-enables them, then closes the screen on
 * "0" or shows a failure toast.
 */
package com.eldero.android.product.base.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.user.model.CertificateInfo;
import com.eldero.android.product.base.user.mvp.CertificatePresenter;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.mvp.usercenter.UserContractPresenter;
import com.eldero.android.product.base.user.mvp.usercenter.UserContractView;

import java.util.List;

public class ZhengjiansubmitActivity extends BaseActivity<UserContractPresenter> implements UserContractView {

    private EditText numberEdit;
    private TextView cardTypeText;
    private TextView nameText;
    private Button submitButton;
    private ImageView backImage;
    /**
     * Minimum accepted number length, set by the type switch in initViews; it stays 0 for a type
     * the switch does not list, so then only the empty check applies.
     */
    private int minLength;

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Checks run in order: fast-click guard, empty number, too-short number, then for types "7"
     * and "4" an exact match with the user's ID card number. Example: type "4" has minLength 18,
     * so a 17-character entry gets the incomplete message, and an 18-character entry that differs
     * from the ID card number gets the check-your-number message.
     */
    private void submit(final String type, final UserInfo userInfo, View v) {
        String msg = "";
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (numberEdit.getText().toString() == null || "".equals(numberEdit.getText().toString())) {
            msg = "请输入证件号";
            ToastUtils.showShort(msg);
            return;
        }

        if (numberEdit.getText().length() < minLength) {
            msg = "请输入完整证件号";
            ToastUtils.showShort(msg);
            return;
        }
        // Types "7" and "4" are labelled social security card and ID card in initViews; both must
        // equal the stored ID card number, while every other type is submitted as typed.
        if ("7".equals(type) || "4".equals(type)) {
            if (!userInfo.getIdCard().equals(numberEdit.getText().toString())) {
                msg = "请检查输入的卡号";
                ToastUtils.showShort(msg);
                return;
            }

        }

        presenter.submitCertificate(userInfo.getUserid(), userInfo.getName(), numberEdit.getText().toString(), type);
        // Disabling back and submit keeps the user from leaving or resubmitting while the request
        // is pending; onSubmitResult reverses all four calls.
        backImage.setClickable(false);
        backImage.setEnabled(false);
        submitButton.setClickable(false);
        submitButton.setEnabled(false);


    }





    @Override
    public void initPresenter() {
        presenter = new CertificatePresenter();

    }

    @Override
    public void fillCardNumbers(String exceptionType) {
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
    }

    @Override
    public void refreshUserInfo(UserInfo userInfo) {
    }

    @Override
    public void onUnbindSuccess(String msg) {
    }

    @Override
    public void showNavColumns(List<ColumnResource> nav) {
    }

    @Override
    public void showAppColumns(List<ColumnResource> app) {
    }

    @Override
    public void showCertificates(List<CertificateInfo> imgs) {
    }


    @Override
    public void onSubmitResult(String msg) {//上传证件信息
        // The controls are re-enabled before the result is checked, so a failed submit can be
        // retried from the same screen.
        submitButton.setClickable(true);
        submitButton.setEnabled(true);
        backImage.setClickable(true);
        backImage.setEnabled(true);
        if ("0".equals(msg)) {
            ToastUtils.showShort("提交成功");
            finish();
        } else {
            ToastUtils.showShort("提交失败");
        }

    }

    @Override
    public void showEmptyView() {
    }


    @Override
    public void showInfoItem(InfoItem infoItem) {
    }

    @Override
    public void showNotLogin() {
    }

    @Override
    public void onLogout(UserInfo userInfo) {
    }

    @Override
    public void showColumns(List<ColumnResource> columns) {
    }

    @Override
    public void onColumnsEmpty(List<ColumnResource> columns) {
    }

    @Override
    public void onDataEmpty(String msg) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zhengjiansubmitlayout;
    }

    @Override
    protected void initViews() {

        // type must not be null, because the String switch below throws NullPointerException on
        // null; a value outside "0" to "7" leaves the label unset and minLength at 0.
        final String type = getIntent().getStringExtra("type");
        backImage = (ImageView) findViewById(R.id.im_submit_top_back);
        numberEdit = (EditText) findViewById(R.id.edt_number);
        cardTypeText = (TextView) findViewById(R.id.tv_card_name);
        nameText = (TextView) findViewById(R.id.submit_name);
        submitButton = (Button) findViewById(R.id.bt_submit);
        // userInfo must not be null. It is captured as final, so the submit listener uses this
        // same object for every tap instead of reading it again.
        final UserInfo userInfo = presenter.getUserInfo();
        // An empty name only triggers the real-name toast; the form still opens and is still
        // prefilled.
        if ("".equals(userInfo.getName())) {
            ToastUtils.showShort("如未实名，请先进行实名");
        }
        nameText.setText(userInfo.getName());
        // Because the number field is prefilled with the ID card number, types "7" and "4" pass
        // the match check in submit unless the user edits it.
        numberEdit.setText(userInfo.getIdCard());

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submit(type, userInfo, v);
            }
        });


        // The required length is 18 for types "0", "4" and "7" and 12 for types "1", "2", "3", "5"
        // and "6"; submit compares the typed length against minLength.
        switch (type) {
            case "0":
                cardTypeText.setText("驾驶证:");
                minLength = 18;
                numberEdit.setMinHeight(18);
                break;
            case "1":
                cardTypeText.setText("台湾通行证:");
                minLength = 12;
                numberEdit.setMinHeight(12);
                break;
            case "2":
                cardTypeText.setText("行驶证:");
                minLength = 12;
                numberEdit.setMinHeight(12);
                break;
            case "3":
                cardTypeText.setText("军官证:");
                minLength = 12;
                numberEdit.setMinHeight(12);
                break;
            case "4":
                cardTypeText.setText("身份证:");
                minLength = 18;
                numberEdit.setMinHeight(18);
                break;
            case "5":
                cardTypeText.setText("港澳通行证:");
                minLength = 12;
                numberEdit.setMinHeight(12);
                break;

            case "6":
                cardTypeText.setText("护照:");
                minLength = 12;
                numberEdit.setMinHeight(12);
                break;
            case "7":
                cardTypeText.setText("社保卡:");
                minLength = 18;
                numberEdit.setMinHeight(18);
                break;


        }

    }

    @Override
    protected void initData() {
    }
}
