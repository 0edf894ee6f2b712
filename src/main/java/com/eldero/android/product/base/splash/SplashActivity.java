/*
 * Splash screen that, once the phone-state and coarse-location permissions are granted, runs a
 * version check before a 5-second countdown and loads splash data from the presenter at the same
 * time. The presenter first shows the default background, then a downloaded picture, which reveals
 * the skip layout and the download button, and the first picture's text, which fades in. The
 * countdown fills a round progress bar every 50 ms and opens the main screen when it ends. Tapping
 * skip cancels it and goes there at once. The download button asks for storage permission and has
 * the presenter save the picture, with a snackbar reporting the result.
 */
package com.eldero.android.product.base.splash;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.StatusBarUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.RoundProgressBar;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLHmeActivity;
import com.eldero.android.product.base.splash.SplashContract.SplashPresenter;
import com.eldero.android.product.base.splash.SplashContract.SplashView;
import com.eldero.android.product.base.version.UpdateChecker;
import com.jakewharton.rxbinding.view.RxView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

/**
 * The presenter is created in initPresenter and driven through SplashPresenter calls; results come
 * back through the SplashView methods below.
 */
public class SplashActivity extends BaseActivity<SplashPresenter>implements SplashView {

    @ViewInject(R.id.splash_bg_iv)private ImageView bgImage;
    @ViewInject(R.id.splash_jump_rl)private RelativeLayout jumpLayout;
    @ViewInject(R.id.splash_download_iv)private ImageView downloadImage;
    @ViewInject(R.id.tv_miao)private TextView countdownText;
    @ViewInject(R.id.splash_title_tv)private TextView titleText;
    @ViewInject(R.id.splash_round_pb)private RoundProgressBar progressBar;
    /**
     * Stays null until the version check lets the countdown start, hence the null checks before
     * each cancel.
     */
    private SplashCountdown countDownTimer;
    private RxPermissions permissionRequester;

    /**
     * Link of the first splash picture; stays "" until showSplashInfo runs.
     */
    private String link = "";

    /**
     * Dismissing and asking again means the rationale dialog reappears on every denial until the
     * permissions are granted.
     */
    private void retryPhonePermission(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        requestPhonePermission();
    }

    /**
     * Receives one Boolean per click from RxPermissions.ensure.
     */
    private void onStoragePermissionResult(Boolean granted) {
        if (granted) {
            presenter.savePicture();
        } else {
            ToastUtils.showShort("您没有授权，请在设置中打开授权");
        }
    }

    /**
     * The version check and the splash load start together; loadSplashData does not wait for the
     * countdown.
     */
    private void onPhonePermissionResult(Boolean granted) {
        if (granted) {
            startCountdown();
            loadSplashData();
        } else {
            new AlertDialog.Builder(this).setMessage(
                    getString(R.string.app_name)+"需要使用电话权限来确定设备ID，以此保障您在使用过程中的安全，请点击允许。"
            ).setPositiveButton("允许", (dialog, which) -> retryPhonePermission(dialog, which)).show();
        }
    }


    /**
     * 检查成功后开始倒计时
     */
    private void startCountdown() {
        // The countdown starts, and the skip layout becomes clickable, when the version check
        // goes on (up to date, optional update answered or closed) or fails; only a forced update
        // stops here.
        UpdateChecker.getInstance().checkVersion("splash", SplashActivity.this, null, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                // 5000 ms in 50 ms steps gives about 100 ticks, which onTick counts into the
                // progress bar.
                countDownTimer = new SplashCountdown(5000,50,SplashActivity.this);
                countDownTimer.start();
                // The layout is clickable now but still hidden until showSplashImage receives a
                // real picture path.
                jumpLayout.setClickable(true);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // A failed check starts the countdown exactly as a successful one does.
                onSuccess(null);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 加载闪屏数据
     */
    private void loadSplashData() {
        presenter.loadSplash();
    }

    /**
     * 跳转至主页
     */
    private void goToMain() {
        startActivity(new Intent(this, JLHmeActivity.class));
        // Finishing removes the splash screen so Back does not return to it.
        finish();
    }

    @Override
    public void showSplashInfo(SplashInfo splashInfo) {
        // Only the first picture's link and text are used; with no picture there is nothing to show.
        if (splashInfo.getPics() == null || splashInfo.getPics().isEmpty()) {
            return;
        }
        SplashInfo.SplashPic pic = splashInfo.getPics().get(0);
        // Stored so a later tap can use it.
        link = pic.getLink();
        // The title fades in from fully transparent to opaque over 500 ms.
        if (pic.getText()!=null && !"".equals(pic.getText())) {
            titleText.setText(pic.getText());
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f,1f);
            alphaAnimation.setDuration(500);
            animationSet.addAnimation(alphaAnimation);
            titleText.startAnimation(animationSet);
        }
    }

    /**
     * 显示图片（路径为空时显示默认背景，否则显示跳过按钮）
     * @param path 图片路径
     */
    @Override
    public void showSplashImage(String path) {
        // A non-empty path draws the downloaded picture and reveals the skip layout and the
        // download button.
        if (path == null || "".equals(path)) {
            // The skip layout is left as it is here, so it stays hidden from initViews.
            downloadImage.setVisibility(View.GONE);
            bgImage.setImageDrawable(getResources().getDrawable(R.drawable.splash_defaule_bg));

        } else {
            // The file is decoded on the calling thread at full size.
            bgImage.setImageBitmap(BitmapFactory.decodeFile(path));
            downloadImage.setVisibility(View.VISIBLE);
            jumpLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initPresenter() {
        presenter = new SplashPresenterImpl();
    }
    public void gotolinkOnClick(View v){
        if(link!=null&&!("".equals(link))){

        }
    }

    public void jumpRlOnClick(View v) {
        // Cancelling first stops onFinish from calling goToMain a second time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        goToMain();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {
        // The second argument selects the status bar mode passed to the utility.
        StatusBarUtils.setStatusBarMode(this,false);
        // Must exist before bindDownloadClick below, which composes with it.
        permissionRequester = new RxPermissions(this);
        // Hidden until a downloaded picture is shown.
        jumpLayout.setVisibility(View.GONE);
        // Shows the default background straight away, before any network result.
        presenter.showDefaultImage();
        bindDownloadClick();
    }

    @Override
    protected void initData() {
        requestPhonePermission();
    }

    protected void requestPhonePermission() {
        // RxPermissions emits a single Boolean that is true only when both permissions are
        // granted; the subscription is bound to the activity's lifecycle.
        permissionRequester.request(Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_COARSE_LOCATION).compose(bindToLifecycle()).subscribe(granted ->
        onPhonePermissionResult(granted));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Cancels the model's latest request so its callbacks do not reach this destroyed view.
        presenter.cancelLoad();
        bgImage = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Leaving the screen in any way, including opening the main screen, cancels the countdown
        // and finishes the activity 500 ms later on the main thread.
        new Handler().postDelayed(()->finish(),500);
    }

    public void bindDownloadClick() {
        // throttleFirst passes only the first tap in each 500 ms window; ensure then asks for
        // write access on every tap that gets through and emits whether it was granted.
        RxView.clicks(downloadImage).compose(bindToLifecycle()).throttleFirst(500, TimeUnit.MILLISECONDS).
        compose(permissionRequester.ensure(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})).
        subscribe(granted -> onStoragePermissionResult(granted));
    }

    @Override
    public void showSaveSuccess() {
        Snackbar.make(downloadImage, "图片已保存", Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showSaveFailure() {
        Snackbar.make(downloadImage, "图片保存失败", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Static and holding only a weak reference, so a running timer does not keep a destroyed
     * activity alive; each callback checks that the activity is still there.
     */
    private static class SplashCountdown extends CountDownTimer {
        private WeakReference<SplashActivity> activityRef;
        private int tickCount = 0;

        /**
         *
         * @param millisInFuture 总时长，毫秒为单位
         * @param countDownInterval 间隔，毫秒为单位
         */
        SplashCountdown(long millisInFuture, long countDownInterval,SplashActivity splashActivity) {
            super(millisInFuture,countDownInterval);
            this.activityRef = new WeakReference<>(splashActivity);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            if (activityRef.get() != null) {
                // Progress advances by one per tick, so it reaches about 100 after 5 s.
                tickCount ++;
                activityRef.get().progressBar.setProgress(tickCount);
                // Every 20 ticks (about 1 s) the label shows the remaining whole seconds: tick 20
                // gives "4s", tick 40 "3s", tick 100 "0s".
                if (tickCount % 20==0) {
                    activityRef.get().countdownText.setText(5-(tickCount/20)+"s");
                }
            }
        }

        @Override
        public void onFinish() {
            if (activityRef.get() != null) {
                // Filled to 100 in case ticks were skipped, then the main screen opens.
                activityRef.get().progressBar.setProgress(100);
                activityRef.get().goToMain();
            }
        }
    }
}
