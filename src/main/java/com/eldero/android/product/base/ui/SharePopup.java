/*
 * Shows a bottom share panel in its own window over an activity and acts on the chosen item. It
 * can share through OnekeyShare to one of four platforms, open the link in an external viewer, ask
 * the caller to refresh, or just close. The constructor inflates the views, wires the listeners,
 * and prepares the window and two animations, in that order. show stores the content and adds the
 * window, and every exit path goes through dismissWithAnimation, which removes the window when the
 * pull-down animation ends. Touches on the panel are consumed, while touches elsewhere on the
 * full-window view close it.
 */
package com.eldero.android.product.base.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenghj.android.utilslibrary.DeviceUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.R;

public class SharePopup implements View.OnClickListener {

  private Activity activity;
  private WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;

  private Animation pullUpAnimation;
  private Animation pullDownAnimation;

  private View dialogView;
  private View shareLayout;
  private View cancelButton;
  private View wechatLayout;
  private View wechatMomentsLayout;
  private View qqLayout;
  private View qzoneLayout;
  private View webviewOpenLayout;
  private View refreshLayout;

  /**
   * onClick sets this just before shareToPlatform reads it; it holds the platform name passed to
   * OnekeyShare.
   */
  private String platform; // 要分享到的平台（QZone、Wechat）

  private String shareTitle = ""; // 分享标题
  private String shareUrl = "";   // 分享地址
  private String sharePicPath = ""; // 分享的图片
  private RefreshListener refreshListener; // 刷新监听

  public SharePopup(Activity activity) {
    this.activity = activity;

    // The views must exist before setListeners attaches listeners to them.
    initViews();
    // 设置监听
    setListeners();
    // 初始化窗口
    initWindow();
  }

  // 绑定控件
  private void initViews() {
    dialogView = View.inflate(activity, R.layout.share_dialog_layout, null);
    shareLayout = dialogView.findViewById(R.id.shareLayout);
    wechatLayout = dialogView.findViewById(R.id.ll_wechat);
    wechatMomentsLayout = dialogView.findViewById(R.id.ll_wechatmoments);
    qqLayout = dialogView.findViewById(R.id.ll_qq);
    qzoneLayout = dialogView.findViewById(R.id.ll_qzone);
    cancelButton = dialogView.findViewById(R.id.btCancel);
    refreshLayout = dialogView.findViewById(R.id.ll_refresh);
    webviewOpenLayout = dialogView.findViewById(R.id.ll_webview_open);
  }

  // 设置监听
  @SuppressLint("ClickableViewAccessibility")
  private void setListeners() {
    // dialogView fills the window, so a touch that is not on the panel lands here and dismisses;
    // the panel consumes its own touches below.
    dialogView.setOnTouchListener(DismissTouchListener.create(this));
    cancelButton.setOnClickListener(this);
    shareLayout.setOnTouchListener(ConsumeTouchListener.getInstance());
    wechatLayout.setOnClickListener(this);
    wechatMomentsLayout.setOnClickListener(this);
    qqLayout.setOnClickListener(this);
    qzoneLayout.setOnClickListener(this);
    webviewOpenLayout.setOnClickListener(this);
    refreshLayout.setOnClickListener(this);
  }

  /**
   * The parameters are unused; this always returns true, so the panel never passes touches on to
   * dialogView.
   */
  static boolean consumeTouch(View view, MotionEvent event) {
    return true;
  }

  // 初始化窗口
  private void initWindow() {
    windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    // Default params give a full-size application window, which is what lets dialogView catch
    // outside touches.
    layoutParams = new WindowManager.LayoutParams();
    layoutParams.format = PixelFormat.RGBA_8888;

    // 构造动画
    pullUpAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_pull_up);
    pullDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_pull_down);
  }

  final boolean onOutsideTouch(View view, MotionEvent event) {
    dismissWithAnimation(); // 从外部隐藏
    // Any touch event, not only a tap, triggers the dismiss.
    return true;
  }

  // 从底部隐藏动画
  private void dismissWithAnimation() {
    // The listener is replaced on each call. Removal waits for the end of the animation so the
    // panel is seen sliding down, and a failure such as the view not being attached is only
    // printed.
    pullDownAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        try {
          windowManager.removeView(dialogView);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    shareLayout.startAnimation(pullDownAnimation);
  }

  /**
   * 分享到各个平台
   */
  private void shareToPlatform() {
    OnekeyShare oks = new OnekeyShare();
    // 所要分享到的平台
    oks.setPlatform(platform);
    // 设置分享标题
    oks.setTitle(shareTitle);
    // 标题链接
    oks.setTitleUrl(shareUrl);
    // text是分享文本
    oks.setText(shareTitle);
    // 图片地址
    oks.setImagePath(sharePicPath);
    // 分享链接
    oks.setUrl(shareUrl);
    // 是否直接发布分享内容
    oks.setSilent(false);
    // 显示界面
    oks.show(activity);
  }

  public interface RefreshListener {

    // 刷新回调
    void onRefresh();
  }

  // 显示执行动画
  public void show(String shareTitle, String shareUrl, String sharePicPath,
      RefreshListener refreshListener) {
    this.shareTitle = shareTitle;
    this.shareUrl = shareUrl;
    this.sharePicPath = sharePicPath;
    this.refreshListener = refreshListener;

    try {
      // 显示窗体
      windowManager.addView(dialogView, layoutParams);
      pullUpAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
      });
      shareLayout.startAnimation(pullUpAnimation);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    // This check runs before the switch, so when offline even the cancel button only shows the
    // toast and the popup stays open.
    if (!DeviceUtils.isNetworkAvailable()) {
      ToastUtils.show("当前网络不给力,无法进行分享");
      return;
    }
    switch (v.getId()) {
      case R.id.ll_wechat:
        // 分享到微信
        platform = "Wechat";
        shareToPlatform();
        dismissWithAnimation();
        break;

      case R.id.ll_wechatmoments: // 分享到微信朋友圈
        platform = "WechatMoments";
        shareToPlatform();
        dismissWithAnimation();
        break;

      case R.id.ll_qq: // 分享到QQ
        platform = "QQ";
        shareToPlatform();
        dismissWithAnimation();
        break;

      case R.id.ll_qzone: // 分享到QQ空间
        platform = "QZone";
        shareToPlatform();
        dismissWithAnimation();
        break;

      case R.id.ll_refresh: // 刷新
        // Refresh may be tapped without a listener being set; null just skips the callback.
        if (refreshListener != null) {
          refreshListener.onRefresh();
        }
        dismissWithAnimation();
        break;

      case R.id.ll_webview_open: // 打开
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(shareUrl));
        activity.startActivity(intent);
        dismissWithAnimation();
        break;

      // This covers the cancel button, whose click has no case of its own.
      default:
        // 取消按钮与其他区域
        dismissWithAnimation();
        break;
    }
  }
}
