/*
 * Runs the certificate management screen. With a logged-in user it asks the presenter for the
 * certificate list; showCertificates stores it, requests card details by name and ID number, and
 * builds the adapter, and fillCardNumbers later writes balance and area into social security card
 * entries and refreshes the adapter. Without a user it shows three default entries with empty card
 * ids. Tapping a social security card entry with a card id opens its web page, but only for a
 * logged-in user with a real name. The presenter is cast to CertificatePresenter whenever an
 * adapter is built.
 */
package com.eldero.android.product.base.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.application.activity.JLWebviewActivity;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.adapter.CertificateAdapter;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.user.model.CertificateInfo;
import com.eldero.android.product.base.user.mvp.CertificatePresenter;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.mvp.usercenter.UserContractPresenter;
import com.eldero.android.product.base.user.mvp.usercenter.UserContractView;

import java.util.ArrayList;
import java.util.List;

/**
 * 证件管理
 */
public class ZhengjianActivity extends BaseActivity<UserContractPresenter> implements UserContractView {

    private ListView listView;
    private ImageView backImage;
    /**
     * Read once in initViews; null means no logged-in user, which decides both where the list
     * comes from and what a tap does.
     */
    private UserInfo userInfo;
    private CertificateAdapter adapter;
    /**
     * Replaced by the list from showCertificates, and cleared and refilled in place by
     * initDefaultCards; the click handler and fillCardNumbers index whichever list is current.
     */
    private List<CertificateInfo> certificates = new ArrayList<>();

    @Override
    public void showCertificates(List<CertificateInfo> certificateList) {
        certificates = certificateList;
        // fillCardNumbers calls adapter.updateItems, so the reply to this request has to arrive
        // after the adapter below has been created.
        presenter.requestCardInfo(userInfo.getName(), userInfo.getIdCard());
        adapter = new CertificateAdapter((CertificatePresenter) presenter,this, certificates);
        listView.setAdapter(adapter);

    }

    @Override
    public void onUnbindSuccess(String msg) {//解绑成功
        // After an unbind the list is fetched again; the toast reports success only when msg is
        // exactly "true".
        presenter.requestCertificates(userInfo.getUserid(), 1);
        ToastUtils.showShort("true".equals(msg) ? "解绑成功" : "解绑失败");
    }


    @Override
    public void initPresenter() {
        presenter = new CertificatePresenter();

    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
    }

    @Override
    public void fillCardNumbers(String name) {
        // name holds semicolon-separated parts, updating only type "7" entries whose card id is
        // not the empty string. For example "100;A" sets balance "100" and area "A", while "100"
        // alone, or a value with three parts, sets only the balance from the first part.
        for (int i = 0; i < certificates.size(); i++) {
            if ("7".equals(certificates.get(i).getCardType()) && !"".equals(certificates.get(i).getCardId())) {
                if (name.split(";").length == 2) {
                    certificates.get(i).setBalance(name.split(";")[0]);
                    certificates.get(i).setArea(name.split(";")[1]);
                } else {//其他的
                    certificates.get(i).setBalance(name.split(";")[0]);
                }
            }
        }
        // Hands the updated list to the adapter so the rows show the new balance and area.
        adapter.updateItems(certificates);
    }

    @Override
    public void onSubmitResult(String msg) {
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void refreshUserInfo(UserInfo userInfo) {
    }

    @Override
    public void showNavColumns(List<ColumnResource> nav) {
    }

    @Override
    public void showAppColumns(List<ColumnResource> app) {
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
        return R.layout.zhengjianlayout;
    }

    @Override
    protected void initViews() {
        // presenter must already be set when this runs. userInfo is taken once here and is not
        // read again in onResume.
        userInfo = presenter.getUserInfo();
        backImage = (ImageView) findViewById(R.id.im_top_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.zhengjainlist);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The checks run in this order: logged in, then a non-empty real name, then card
                // type "7" with a non-empty card id. Only when all pass does the web page open;
                // otherwise a toast shows, or nothing happens for other card types.
                if (userInfo == null){
                    ToastUtils.showShort("请登录后再进行绑定");
                }else {
                    if ("".equals(userInfo.getName()) || userInfo.getName() == null) {
                        ToastUtils.showShort("请实名后再进行绑定");
                    } else {
                        if ("7".equals(certificates.get(position).getCardType())) {//社保卡
                            if (!"".equals(certificates.get(position).getCardId())) {
                                String url = "http://appservice.gov.example:8080/hsystem/renshe/view/renshe.html";
                                JLWebviewActivity.start(ZhengjianActivity.this, url, "", "", "0");
                            }
                        }
                    }
                }

            }
        });
    }

    @Override
    protected void initData() {
        // This is the same branch onResume runs: fetch the list for a logged-in user, or show the
        // default entries at once.
        if (userInfo != null) {
            presenter.requestCertificates(userInfo.getUserid(), 1);
        } else {
            initDefaultCards();
            adapter = new CertificateAdapter((CertificatePresenter) presenter,this, certificates);
            listView.setAdapter(adapter);
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (userInfo != null) {
            presenter.requestCertificates(userInfo.getUserid(), 1);
        } else {
            initDefaultCards();
            adapter = new CertificateAdapter((CertificatePresenter) presenter,this, certificates);
            listView.setAdapter(adapter);
        }
    }

    //假数据
    public void initDefaultCards() {
        // Clearing first keeps repeated calls from onResume from stacking duplicates. The list is
        // filled in place with card types "7", "0" and "4" (social security card, driving licence
        // and ID card by the submit screen's labels), each with an empty card id.
        certificates.clear();
        CertificateInfo certificateInfo = new CertificateInfo();
        certificateInfo.setCardType("7");
        certificateInfo.setCardId("");
        certificates.add(certificateInfo);

        CertificateInfo certificateInfo2 = new CertificateInfo();
        certificateInfo2.setCardType("0");
        certificateInfo2.setCardId("");
        certificates.add(certificateInfo2);

        CertificateInfo certificateInfo3 = new CertificateInfo();
        certificateInfo3.setCardType("4");
        certificateInfo3.setCardId("");
        certificates.add(certificateInfo3);


    }


}
