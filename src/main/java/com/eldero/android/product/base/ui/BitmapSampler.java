/*
 * Decodes an image file at reduced size in two passes. The first pass measures the image, a sample
 * factor is then chosen against a 480 by 800 target, and the second pass decodes for real.
 */
package com.eldero.android.product.base.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapSampler {

  public static int calculateInSampleSize(BitmapFactory.Options options, int screenWidth,
      int screenHeight) {
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > screenHeight || width > screenWidth) {
      final int heightRatio = Math.round((float) height / (float) screenHeight);
      final int widthRatio = Math.round((float) width / (float) screenWidth);
      // The smaller ratio is taken so neither side drops far below the target. For example, a
      // 1080x1920 image against 480x800 gives a width ratio of 2.25, rounded to 2, and a height
      // ratio of 2.4, rounded to 2, so the factor is 2.
      inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
    }

    return inSampleSize;
  }

  // 按比例获取图片
  public static Bitmap decodeSampledBitmap(String pathName) {
    // First decode with inJustDecodeBounds=true to check dimensions
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // This bounds-only pass fills outWidth and outHeight without allocating pixels.
    BitmapFactory.decodeFile(pathName, options);

    // Calculate inSampleSize
    options.inSampleSize = calculateInSampleSize(options, 480, 800);

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(pathName, options);
  }
}
