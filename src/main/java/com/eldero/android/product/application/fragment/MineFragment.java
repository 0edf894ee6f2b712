/*
 * Drives the "mine" tab: it wires the profile entries to their activities, shows the login state,
 * and lets a logged-in user replace their avatar. The visibility of the logout button is the only
 * login flag the click handlers read; onResume sets it from UserManager, and clearLoginState hides
 * it. Changing the avatar takes four steps: showAvatarChooser gets permissions, the camera
 * (request 1) or the gallery (request 2) returns to onActivityResult, and uploadHead posts the
 * file. On success the image is copied, its path is saved in SPUtils, and it is shown.
 */
package com.eldero.android.product.application.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.IntentUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.StorageUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.common.LogoutHelper;
import com.eldero.android.common.UriFileResolver;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.api.ApiUrlBuilder;
import com.eldero.android.product.application.activity.OpinionActivity;
import com.eldero.android.product.application.activity.SettingActivity;
import com.eldero.android.product.application.mvp.SubscribeContract;
import com.eldero.android.product.application.mvp.SubscribePresenterImpl;
import com.eldero.android.product.base.favorite.activity.FavoriteActivity;
import com.eldero.android.product.base.message.activity.MessageActivity;
import com.eldero.android.product.base.subscribe.activity.SubscribeMyListActivity;
import com.eldero.android.product.base.ui.BitmapSampler;
import com.eldero.android.product.base.user.UserLoginActivity;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.model.UserManager;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineFragment extends BaseFragment<SubscribeContract.SubscribePresenter> implements View.OnClickListener, SubscribeContract.SubscribeView {
    @ViewInject(R.id.home_right_logout)
    private Button logoutButton;
    @ViewInject(R.id.mine_user_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.home_right_user_name)
    private TextView userNameView;
    @ViewInject(R.id.user_avatar_linear)
    private LinearLayout avatarLayout;
    @ViewInject(R.id.mine_subscribe_tv)
    private TextView subscribeTv;
    @ViewInject(R.id.mine_myfavor_tv)
    private TextView myFavorTv;
    @ViewInject(R.id.mine_message_tv)
    private TextView messageTv;
    @ViewInject(R.id.mine_offlinedownload_tv)
    private TextView offlineDownloadTv;
    @ViewInject(R.id.mine_feedback_tv)
    private TextView feedbackTv;
    @ViewInject(R.id.mine_setting_tv)
    private TextView settingTv;

    /**
     * Created only when the activity has window focus at upload time, and dismissed in
     * uploadHead's onFinished. It may still hold an earlier dialog or be null.
     */
    private ProgressDialog progressDialog;


    /**
     * Read in initData from SPUtils, with "1" when nothing is stored.
     */
    private String loginType;

    /**
     * Absolute path of the photo the camera app was told to write. It is set just before request 1
     * starts, and onActivityResult reads it back for that request.
     */
    private String imagePath;

    @Override
    protected int getLayoutId() {
        return R.layout.product_mine_fragment;
    }

    @Override
    protected void initViews() {
        avatarLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        subscribeTv.setOnClickListener(this);
        myFavorTv.setOnClickListener(this);
        messageTv.setOnClickListener(this);
        offlineDownloadTv.setOnClickListener(this);
        feedbackTv.setOnClickListener(this);
        settingTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // presenter is assigned in initPresenter, so that call must have happened before this one.
        presenter.load();
        loginType = SPUtils.getInstance().getString("login_type", "1");
    }

    @Override
    public void initPresenter() {
        presenter = new SubscribePresenterImpl();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_myfavor_tv:// 我的收藏
                Intent favoriteIntent = new Intent(getActivity(), FavoriteActivity.class);
                startActivity(favoriteIntent);
                break;
            case R.id.mine_message_tv:
                Intent messageIntent = new Intent(getActivity(), MessageActivity.class);
                startActivity(messageIntent);
                break;
            case R.id.mine_feedback_tv:// 意见反馈
                Intent opinionIntent = new Intent(getActivity(), OpinionActivity.class);
                startActivity(opinionIntent);
                break;
            case R.id.mine_setting_tv:// 设置
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                startActivity(settingIntent);
                break;
            // When the user is logged in, the avatar opens the chooser and returns. Otherwise
            // there is no break, so control falls into the subscribe case and starts login.
            case R.id.user_avatar_linear:
                // 点击头像的操作
                if (logoutButton.getVisibility() != View.GONE) {// 已登录
                    showAvatarChooser();
                    return;
                }
            case R.id.mine_subscribe_tv:// 我的订阅
                // This case is reached either by a subscribe tap or by a fallen-through avatar tap
                // when logged out. The id check below keeps a logged-in avatar tap from opening
                // the subscription list, although the early return already handles that tap.
                if (logoutButton.getVisibility() == View.GONE) {
                    // 未登录
                    startLogin();
                } else if (view.getId() == R.id.mine_subscribe_tv) {
                    Intent subscribeIntent = new Intent(getActivity(), SubscribeMyListActivity.class);
                    // The user is logged in on this path, so getUserInfo is expected to return a
                    // user whose id is passed under "LOGID_ID".
                    subscribeIntent.putExtra("LOGID_ID", new UserManager().getUserInfo().getUserid());
                    startActivity(subscribeIntent);
                }
                break;
            case R.id.home_right_logout:// 登出
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.mine_logout_title)
                        .setMessage(R.string.mine_logout_message)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearLoginState(dialog, which);
                            }
                        })
                        .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dismissDialog(dialogInterface, which);
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    /**
     * 点击登出的操作
     */

    void clearLoginState(DialogInterface dialog, int which) {
        LogoutHelper.logout();
        logoutButton.setVisibility(View.GONE);
        avatarView.setImageResource(R.drawable.mine_user_avatar);
        userNameView.setText("立即登录");
        dialog.dismiss();
    }


    private void startLogin() {
        UserLoginActivity.start(getActivity(), "");
    }

    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();

    }


    /**
     * 显示弹窗
     */

    public void showAvatarChooser() {
        final RxPermissions rxPermissions = new RxPermissions(getActivity());
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // The content view is set after show() because AlertDialog installs its own content while
        // being shown, which would replace a layout set earlier.
        dialog.show();
        window.setContentView(R.layout.submit_choose_bottom_dialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager windowManager = getActivity().getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Full screen width plus bottom gravity makes the dialog a bottom sheet.
        lp.width = displayMetrics.widthPixels;
        lp.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.GeneralDialogAnimation);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        // bindToLifecycle drops these click streams with the fragment. ensure asks for the
        // permissions on each tap and emits true only if every listed permission is granted.
        com.jakewharton.rxbinding.view.RxView.clicks(window.findViewById(R.id.takephoto))// 拍照
                .compose(bindToLifecycle())
                .compose(rxPermissions.ensure("android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE"))
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean pmsResult) {
                        onCameraPermissionResult(dialog, pmsResult);
                    }
                });

        com.jakewharton.rxbinding.view.RxView.clicks(window.findViewById(R.id.album))// 相册相关
                .compose(bindToLifecycle())
                .compose(rxPermissions.ensure("android.permission.WRITE_EXTERNAL_STORAGE"))
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean pmsResult) {
                        onAlbumPermissionResult(dialog, pmsResult);
                    }
                });

        window.findViewById(R.id.cancle)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialogView(dialog, v);
                    }
                });

    }

    private static void dismissDialogView(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * The chooser closes whatever the permission result. The photo gets a timestamped name in the
     * public Pictures directory, for example <Pictures>/1234567890123.jpg, and that path is kept
     * in imagePath for onActivityResult.
     */
    private void onCameraPermissionResult(AlertDialog dialog, Boolean pmsResult) {
        dialog.dismiss();
        if (pmsResult) {// 允许
            File picturesDir = StorageUtils.getPublicDirectory(Environment.DIRECTORY_PICTURES);
            if (picturesDir == null) {// 未找到文件
                return;
            }
            imagePath = picturesDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";

            startActivityForResult(IntentUtils.getCaptureIntent(new File(imagePath)), 1);
        } else {
            ToastUtils.show("相机权限申请失败");
        }
    }

    /**
     * The gallery pick uses request code 2, which onActivityResult resolves through the returned
     * content Uri.
     */
    private void onAlbumPermissionResult(AlertDialog dialog, Boolean pmsResult) {
        dialog.dismiss();
        if (pmsResult) {// 允许打开相叠
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
        } else {
            ToastUtils.show("您没有授权，请在设置中打开授权");
        }
    }

    /**
     * 拍照结果处理
     * 1:拍照
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            File imageFile;
            // Request 2 resolves the picked Uri to a local file, and request 1 reads the file the
            // camera wrote to imagePath. Any other code, a non-OK result, a missing Uri or a file
            // that does not exist ends without uploading. Exceptions are printed, not rethrown.
            if (resultCode == Activity.RESULT_OK && requestCode == 2) {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                imageFile = UriFileResolver.getFile(getActivity(), uri);
                if (!imageFile.exists()) {
                    return;
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                imageFile = new File(imagePath);
                if (!imageFile.exists()) {
                    return;
                }
            } else {

                return;
            }
            showUploadProgress();
            uploadHead(imageFile);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showUploadProgress() {
        // Without window focus no dialog is created. The upload still runs, and onFinished
        // dismisses only a non-null dialog.
        if (getActivity().hasWindowFocus()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.please_wait_uploadhead));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * 上传头像，成功后保存到个人中心读取头像的位置（productheadurl+userid，<userid>pic.jpg）并显示
     */
    private void uploadHead(final File imageFile) {
        // The user is taken from UserManager. This is reached only through the avatar chooser,
        // which is shown only while logged in.
        final String userid = new UserManager().getUserInfo().getUserid();
        RequestParams params = new RequestParams(ApiUrlBuilder.getInstance().getUploadHeadPicUrl());
        params.setMultipart(true);
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("headpic", imageFile);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The upload counts as successful only when the JSON field "result" is the
                    // string "true". Any other response, or text that is not JSON, falls through
                    // to the failure toast. For user id "42", the image is copied to <external
                    // storage>/42pic.jpg, and that path is stored under the key
                    // "productheadurl42".
                    if ("true".equals(new JSONObject(result).optString("result"))) {
                        String path = Environment.getExternalStorageDirectory() + "/" + userid + "pic.jpg";
                        FileUtils.copyFile(imageFile.getPath(), path);
                        SPUtils.getInstance().put("productheadurl" + userid, path);
                        avatarView.setImageBitmap(BitmapSampler.decodeSampledBitmap(path));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtils.show("头像上传失败");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show("头像上传失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Runs each time the fragment comes back, for example after returning from the login
        // screen, so the login flag and name follow UserManager. The logged-out name text is set
        // only in clearLoginState.
        super.onResume();
        UserInfo userInfo = new UserManager().getUserInfo();
        logoutButton.setVisibility(userInfo == null ? View.GONE : View.VISIBLE);
        if (userInfo != null) {
            userNameView.setText(userInfo.getName());
        }
    }
}
