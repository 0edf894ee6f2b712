package com.eldero.android.platform.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.a.a.c.d.a.f;

import java.security.MessageDigest;

public class RoundedCornerTransform extends f {
    private static float radius = 0f;

    public RoundedCornerTransform(Context context, int dp) {
        super(context);
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    private static Bitmap roundBitmap(com.a.a.c.b.a.e pool, Bitmap source) {
        if (source == null) return null;

         // 缩放为宽高比 2:1
         Bitmap scaled = Bitmap.createScaledBitmap(source, source.getWidth(), source.getWidth() / 2, true);
         Bitmap bitmap = pool.a(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
         if (bitmap == null) {
             bitmap = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
         }
         Canvas canvas = new Canvas(bitmap);
         Paint paint = new Paint();

         paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
         paint.setAntiAlias(true);

        canvas.drawRoundRect(new RectF(0, 0, scaled.getWidth(), scaled.getHeight()), radius, radius, paint);

        return bitmap;
    }

    @Override
    protected Bitmap a(com.a.a.c.b.a.e pool, Bitmap source, int outWidth, int outHeight) {
        return roundBitmap(pool, source);
    }

    @Override
    public void a(MessageDigest messageDigest) {

    }
}
