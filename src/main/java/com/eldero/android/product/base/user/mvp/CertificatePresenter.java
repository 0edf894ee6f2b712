/*
 * Drives the user-centre and certificate screens for a UserContractView. Login state comes from
 * the row saved by UserManager. User details, columns, certificates, card balance and binding go
 * through ColumnRepository, and the banner goes through InfoRepository. Each request reports back
 * through callbacks that call the view field inherited from BasePresenter, so that field has to be
 * set when they fire. Failures go to onDataEmpty, or become an empty string for the balance and
 * submit results, and are never thrown to the caller.
 */
package com.eldero.android.product.base.user.mvp;

import android.net.Uri;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.column.data.ColumnCallbacks;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;
import com.eldero.android.product.base.column.data.ColumnRepository;
import com.eldero.android.product.base.info.data.InfoRepository;
import com.eldero.android.product.base.info.data.callback.CommonCallback;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.user.model.CertificateInfo;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.model.UserManager;
import com.eldero.android.product.base.user.mvp.usercenter.UserContractPresenter;
import com.eldero.android.product.base.user.mvp.usercenter.UserContractView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

/**
 * 用户中心与证件管理：用户信息、证件列表、社保卡余额、证件绑定与解绑（ColumnRepository 的用户接口），
 * 以及用户中心的栏目和横幅
 */
public class CertificatePresenter extends BasePresenter<UserContractView> implements UserContractPresenter {

    private ColumnRepository columnRepository = new ColumnRepository();
    private InfoRepository infoRepository = new InfoRepository();
    private UserManager userManager = new UserManager();

    @Override
    public UserInfo getUserInfo() {
        // Reads the database synchronously on each call and returns null when no user is saved.
        return userManager.getUserInfo();
    }

    /**
     * 按保存的用户显示登录状态（id 为栏目 id 或用户 id，登录状态只看保存的用户）
     */
    @Override
    public void loadData(String id) {
        // A null here, whether from no row or from a swallowed database error, shows the
        // not-logged-in state.
        UserInfo userInfo = userManager.getUserInfo();
        if (userInfo == null) {
            view.showNotLogin();
        } else {
            view.showUserInfo(userInfo);
        }
    }

    /**
     * 从服务器刷新用户信息（finduserinfobyuserid.do），ColumnRepository 会把它保存为当前用户
     */
    @Override
    public void requestUserInfo(String userid, int type) {
        // Only userid is passed on and type is not used. The fetched user goes to the view, and
        // this method does not save it.
        columnRepository.loadUserInfo(userid, new Callback.CommonCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                view.showUserInfo(userInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // String.valueOf turns a missing exception message into the text "null", so the
                // view never receives a null string.
                view.onDataEmpty(String.valueOf(ex.getMessage()));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 先显示本地保存的栏目，服务器栏目有更新时再显示一次
     */
    @Override
    public void requestColumns(final String channelId, final String isShow) {
        // Stored columns are shown at once so the screen has content before the network answers.
        showStoredColumns(channelId, isShow);
        columnRepository.loadChannels(channelId, new ColumnCallbacks.ColumnListCallback() {
            @Override
            public void onLoaded(List<ColumnResource> items) {
                // The loaded items are ignored and storage is read again, so what is shown always
                // comes from findByChannel with the isShow filter.
                showStoredColumns(channelId, isShow);
            }

            @Override
            public void onError(String error) {
                // On a network error the stored columns shown at the start stay on screen, and
                // only the message is reported.
                view.onDataEmpty(error);
            }
        });
    }

    /**
     * Sends the stored columns for the channel to showColumns, or a new empty list to
     * onColumnsEmpty, so the view never gets null.
     */
    private void showStoredColumns(String channelId, String isShow) {
        columnRepository.findByChannel(channelId, isShow, new ColumnCallbacks.ColumnResultCallback() {
            @Override
            public void onLoaded(List<ColumnResource> items) {
                view.showColumns(items);
            }

            @Override
            public void onEmpty() {
                view.onColumnsEmpty(new ArrayList<ColumnResource>());
            }
        });
    }

    /**
     * 横幅：栏目信息列表的第一条
     */
    @Override
    public void requestBanner(String channelId, String topId) {
        // Whichever callback fires, at most one item reaches showInfoItem. Both a failure and a
        // server result message go to onDataEmpty.
        infoRepository.requestInfoList(channelId, topId, "", "", 1, 1, new CommonCallback() {
            @Override
            public void onItemLoaded(InfoItem item) {
                view.showInfoItem(item);
            }

            @Override
            public void onFailed(String msg) {
                view.onDataEmpty(msg);
            }

            @Override
            public void onListLoaded(List<InfoItem> list) {
                // A null or empty list changes nothing and reports nothing, so any banner already
                // shown stays.
                if (list != null && list.size() > 0) {
                    view.showInfoItem(list.get(0));
                }
            }

            @Override
            public void onResultMessage(String msg) {
                view.onDataEmpty(msg);
            }
        });
    }

    /**
     * 当前用户的证件；未登录时为空列表（视图显示默认卡片）
     */
    @Override
    public void requestCertificates() {
        UserInfo userInfo = userManager.getUserInfo();
        if (userInfo == null) {
            // No request is made while logged out. The view gets an empty list rather than null.
            view.showCertificates(new ArrayList<CertificateInfo>());
        } else {
            // The saved user's id is used with tag 1, so the default cards come back along with
            // any bound ones.
            requestCertificates(userInfo.getUserid(), 1);
        }
    }

    /**
     * 证件列表（cardquery.do），tag 为 1 时含默认的社保卡、驾驶证、身份证
     */
    @Override
    public void requestCertificates(String userid, int tag) {
        columnRepository.loadUsers(userid, tag, new ColumnCallbacks.UserListCallback() {
            @Override
            public void onLoaded(List<CertificateInfo> items) {
                view.showCertificates(items);
            }

            @Override
            public void onError(String error) {
                view.onDataEmpty(error);
            }
        });
    }

    /**
     * 社保卡余额（getybye.do），结果为 "余额;地区"；姓名拼在 URL 里，先做 URL 编码
     */
    @Override
    public void requestCardInfo(String name, String idCard) {
        // Uri.encode percent-encodes the name as UTF-8, so "张" becomes "%E5%BC%A0" and a space
        // becomes "%20". idCard is passed unchanged.
        columnRepository.requestBalance(Uri.encode(name), idCard, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String balance) {
                view.fillCardNumbers(balance);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error an empty string goes through the same method as a success, so
                // fillCardNumbers must cope with text that has no ";".
                view.fillCardNumbers("");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 绑定证件（cardsubmit.do），返回码 "0" 为成功；姓名拼在 URL 里，先做 URL 编码
     */
    @Override
    public void submitCertificate(String userid, String name, String number, String type) {
        columnRepository.requestCode(userid, Uri.encode(name), number, type, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String code) {
                view.onSubmitResult(code);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The empty string on error can never equal the success code "0", so the view
                // treats a failed request as a failed submit.
                view.onSubmitResult("");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 解绑证件（removecard.do）
     */
    public void unbind(String userid, String type) {
        // unbind is not declared in UserContractPresenter, so callers need the
        // CertificatePresenter type itself. The result text is passed to the view without being
        // checked.
        columnRepository.requestResult(userid, type, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                view.onUnbindSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                view.onDataEmpty(String.valueOf(ex.getMessage()));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 退出登录后（保存的用户已由 LogoutHelper 删除）显示未登录状态
     */
    @Override
    public void logout() {
        // Only the view changes here and nothing is deleted. If the saved row were still there, a
        // later loadData would show the user as logged in again.
        view.showNotLogin();
    }
}
