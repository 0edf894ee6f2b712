/*
 * A Glide bitmap transformation that resizes each image to a 2:1 width-to-height ratio. It redraws
 * the result with rounded corners whose radius is given in dp.
 */
package com.eldero.android.platform.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornerTransform extends BitmapTransformation {
    private float radius = 0f;

    public RoundedCornerTransform(Context context, int dp) {
        super(context);
        // Converts dp to pixels with the system display density; for example, 8 dp at density 2.0
        // gives a 16 px radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        // A null source yields null. The scaling below keeps the width and halves it for the
        // height, ignoring outWidth and outHeight, so 400×300 becomes 400×200. Widths below 2 give
        // height 0, which createScaledBitmap rejects.
        if (source == null) return null;

         // 缩放为宽高比 2:1
         Bitmap scaled = Bitmap.createScaledBitmap(source, source.getWidth(), source.getWidth() / 2, true);
         Bitmap bitmap = pool.get(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
         if (bitmap == null) {
             bitmap = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
         }
         Canvas canvas = new Canvas(bitmap);
         Paint paint = new Paint();

         // The shader fills the round rectangle with the scaled image. The rectangle and the image
         // share one size, so CLAMP never has to extend edge pixels.
         paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
         paint.setAntiAlias(true);

        canvas.drawRoundRect(new RectF(0, 0, scaled.getWidth(), scaled.getHeight()), radius, radius, paint);

        return bitmap;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the output size comes from the source width alone.
        return roundBitmap(pool, source);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
