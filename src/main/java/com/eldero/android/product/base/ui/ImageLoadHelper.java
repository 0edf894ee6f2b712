/*
 * Loads network images into ImageViews through xUtils with one shared option set: screen width by
 * 180 pixels, center-cropped, no corner rounding, GIFs kept, ARGB_8888, and a fallback drawable on
 * failure.
 */
package com.eldero.android.product.base.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.eldero.android.product.R;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageLoadHelper {

  public static ImageOptions OPTIONS = new ImageOptions.Builder()
      // 图片尺寸：屏幕宽度 x 180
      .setSize(Resources.getSystem().getDisplayMetrics().widthPixels, 180)
      // 圆角
      .setRadius(DensityUtil.dip2px(0))
      .setFailureDrawableId(R.drawable.general_default_imagebg3_2)
      // 是否忽略GIF格式的图片
      .setIgnoreGif(false)
      // 缩放模式
      .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
      // 位图配置
      .setConfig(Bitmap.Config.ARGB_8888)
      .build();

  public static void display(String url, ImageView imageView) {
    x.image().bind(imageView, url, OPTIONS);
  }
}
