// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// sampled bitmap decoding and saving a bitmap to a file.
package com.fenghj.android.utilslibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * 按最大宽高采样解码图片，无法解码时返回 null
     */
    public static Bitmap getBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxWidth
                && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 保存图片，父目录不存在时创建
     */
    public static boolean save(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            return bitmap.compress(format, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
