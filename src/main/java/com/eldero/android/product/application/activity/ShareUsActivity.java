/*
 * Shows a screen of four share buttons, and a tap opens the share SDK's one-key share dialog for
 * the chosen platform with a fixed title, text, link and logo image. A tap first checks the
 * network and then stores the platform name in a field. On Android 6.0 and later, the two
 * platforms that request camera and storage permission open the dialog later, from the permission
 * callback; the others open it at once. Before each dialog, the app logo is written once as a PNG
 * under the public pictures directory so the SDK can share it by file path. The decoded logo
 * bitmap is kept and recycled when the activity is destroyed.
 */
package com.eldero.android.product.application.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenghj.android.utilslibrary.ImageUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.xutils.view.annotation.ViewInject;

public class ShareUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Launches this screen from the given activity with an explicit intent that carries no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ShareUsActivity.class));
    }

    /**
     * The view fields below are filled by xUtils annotation injection from ids in
     * share_us_activity; initViews dereferences them, so it depends on that injection having run
     * first.
     */
    @ViewInject(R.id.tv_share_qq)
    private TextView shareQqView;

    @ViewInject(R.id.tv_share_qzone)
    private TextView shareQzoneView;

    @ViewInject(R.id.tv_share_wechat)
    private TextView shareWechatView;

    @ViewInject(R.id.tv_share_wechatmoments)
    private TextView shareMomentsView;

    @ViewInject(R.id.rl_left_back)
    private RelativeLayout backView;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    /**
     * 用户选择的分享平台
     */
    private String platform;

    /**
     * 分享图标的保存目录
     */
    private String imageDir;
    /**
     * Logo decoded by prepareShareImage only when the PNG file is missing; it stays null when the
     * file already exists.
     */
    private Bitmap shareBitmap;

    @Override
    public void initPresenter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_us_activity;
    }

    @Override
    protected void initViews() {
        shareQqView.setOnClickListener(this);
        shareQzoneView.setOnClickListener(this);
        shareWechatView.setOnClickListener(this);
        shareMomentsView.setOnClickListener(this);
        titleView.setText("我要分享");
        // The back arrow only finishes the activity and sets no result for the caller.
        backView.setOnClickListener(view -> onBackClick(view));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // Without a connection the tap only shows a toast and leaves platform unchanged.
        if (!com.fenghj.android.utilslibrary.NetworkUtils.isAvailable()) {
            ToastUtils.show("当前网络不给力,无法进行分享");
            return;
        }
        switch (view.getId()) {
            case R.id.tv_share_qq:
                platform = "QQ";
                break;
            case R.id.tv_share_qzone:
                platform = "QZone";
                break;
            case R.id.tv_share_wechat:
                platform = "Wechat";
                // On API 23 and later the permission request is asynchronous. The platform is
                // stored first so that showShareDialog, run later from onWechatPermission, still
                // sees it, and returning here keeps the dialog from opening before the user
                // answers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    final RxPermissions rxPermissions = new RxPermissions(this);
                    rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .compose(rxPermissions.ensure(new String[]{Manifest.permission.CAMERA}))
                            .subscribe(granted -> onWechatPermission(granted));
                    return;
                }
                break;
            case R.id.tv_share_wechatmoments:
                platform = "WechatMoments";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    final RxPermissions rxPermissions = new RxPermissions(this);
                    rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .compose(rxPermissions.ensure(new String[]{Manifest.permission.CAMERA}))
                            .subscribe(granted -> onMomentsPermission(granted));
                    return;
                }
                break;
            // Clicks from any other view leave platform as set by an earlier tap and open nothing.
            default:
                return;
        }

        // Reached for every platform on devices below API 23, and for the first two platforms on
        // all versions.
        showShareDialog();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onWechatPermission(Boolean granted) {
        // A denial does nothing, so the dialog appears only when the permission chain emits true.
        if (granted) {
            showShareDialog();
        }
    }

    private void onMomentsPermission(Boolean granted) {
        if (granted) {
            showShareDialog();
        }
    }

    /**
     * 加载分享界面
     */
    private void showShareDialog() {
        // The image must be prepared before the share is built, because the image path set below
        // is composed from imageDir, which prepareShareImage assigns.
        ShareSDK.initSDK(this);
        // 准备图片
        prepareShareImage();
        // 默认分享文本
        String text = "我在“示例应用”发现了很多方便的功能，快下载一起使用吧！";
        OnekeyShare oks = new OnekeyShare();
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // 分享标题
        oks.setTitle("示例应用");
        oks.setTitleUrl("http://app.example:8080/download/index.html");
        // For this platform the download link is appended to the text itself; every other platform
        // gets the plain text and receives the link only through setTitleUrl and setUrl.
        if (platform != null && "SinaWeibo".equals(platform)) {
            oks.setText("我在“示例应用”发现了很多方便的功能，快下载一起使用吧！" + "http://app.example:8080/download/index.html");
        } else {
            oks.setText(text);
        }

        oks.setImagePath(imageDir + "default.png");

        oks.setUrl("http://app.example:8080/download/index.html");
        // 启动分享GUI
        oks.setSilent(false);
        oks.show(this);
    }

    private void prepareShareImage() {
        // Any exception from the directory lookup, decode or save is caught below and ignored, so
        // showShareDialog still opens the dialog, with an image path whose file may not exist.
        try {
            // Builds the folder as the pictures directory plus /share/, so the file becomes e.g.
            // <pictures>/share/default.png; the trailing slash lets the file name be appended
            // directly.
            imageDir = com.fenghj.android.utilslibrary.StorageUtils.getDirectoryPath(Environment.DIRECTORY_PICTURES) + "/share/";
            String imagePath = imageDir + "default.png";
            // The decode and write run only when the file is missing; an existing file is reused
            // unchanged even if the logo resource differs.
            if (!com.fenghj.android.utilslibrary.FileUtils.exists(imagePath)) {
                try {
                    shareBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.aboutus_logo);
                    ImageUtils.save(shareBitmap, imagePath, Bitmap.CompressFormat.PNG);
                } catch (OutOfMemoryError e) {
                    // 内存不足时释放后按缩小的采样率重新解码
                    if (shareBitmap != null) {
                        shareBitmap.recycle();
                    }
                    shareBitmap = null;
                    System.gc();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 3 asks for a reduced image; BitmapFactory rounds values
                    // that are not powers of two down, so a 600×600 logo decodes as 300×300, a
                    // quarter of the pixels.
                    options.inSampleSize = 3;
                    shareBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.aboutus_logo, options);
                    ImageUtils.save(shareBitmap, imagePath, Bitmap.CompressFormat.PNG);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the logo pixels when the screen closes; the field is null when no decode happened
        // during this activity's lifetime.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        System.gc();
    }

}
