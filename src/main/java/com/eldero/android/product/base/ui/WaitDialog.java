/*
 * A modal loading dialog in the normal_dialog style that shows a spinning image and a fixed
 * loading text each time it is shown.
 */
package com.eldero.android.product.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.product.R;

//特殊弹出框
public class WaitDialog extends Dialog {

  private Context context;
  /**
   * Only show reads this, putting it into waitContent.
   */
  private String loadingText = "加载中...";
  private TextView waitContent;
  private ImageView loadingImage; // 加载中

  public WaitDialog(Context context) {
    super(context, R.style.normal_dialog);
    this.context = context;
  }

  // 初始化控件
  private void initViews() {
    waitContent = (TextView) findViewById(R.id.dialog_wait_content);
    loadingImage = (ImageView) findViewById(R.id.img_load);
  }

  // 设置旋转加载动画
  private void startRotation() {
    Animation rotateAnim =
        AnimationUtils.loadAnimation(context, R.anim.whirl_image_animation);
    // Linear interpolation keeps the spin at a constant speed instead of easing.
    rotateAnim.setInterpolator(new LinearInterpolator());
    loadingImage.startAnimation(rotateAnim);
  }

  @Override
  protected void onCreate ( Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wait_dialog_layout);
    // The views are looked up only after setContentView, since findViewById searches the inflated
    // layout.
    initViews();
  }

  @Override
  public void show () {
    // super.show runs onCreate on the first show, so waitContent and loadingImage are bound before
    // the two lines below use them.
    super.show();
    startRotation();
    waitContent.setText(loadingText);
  }
}
