/*
 * Lets the user pick an image in the system content picker and decodes any barcode in it with
 * ZXing. onCreate launches the picker and onActivityResult takes the returned Uri.
 * onActivityResult passes that Uri to decode, which turns the image into pixels, then into a
 * binary bitmap, then into text. The activity finishes after every reply, whether or not a result
 * was set.
 */
package com.eldero.android.widget.qrcode.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：让用户选一张含二维码的图片，用 ZXing 解码后把内容放在 SCAN_RESULT 里以 RESULT_OK 返回；
 * 未选图片或识别不出时以 RESULT_CANCELED 返回。
 */
public class CaptureActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks to recognise the picker's reply.
     */
    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建时选图界面已经打开，不再重复打开
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request code, a cancelled picker or a reply without a Uri skips decoding, and no
        // result is set before finishing.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = decode(data.getData());
            if (text != null) {
                Intent result = new Intent();
                result.putExtra("SCAN_RESULT", text);
                setResult(RESULT_OK, result);
            } else {
                // An image with no readable code only shows a toast, and the result stays unset.
                ToastUtils.showShort(R.string.capture_no_code);
            }
        }
        // Sits outside the branch, so the activity closes after every reply.
        finish();
    }

    /**
     * 解码图片中的条码，读不到图片或没有条码时返回 null
     */
    private String decode(Uri uri) {
        // try-with-resources closes the stream on both paths. An unreadable Uri throws
        // FileNotFoundException, an IOException, and the catch below turns it into null.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null when the data is not a decodable image.
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Holds one ARGB int per pixel, so 1000 × 800 needs 800000 ints, copied row by row
            // with a stride equal to the width.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // TRY_HARDER makes the reader spend more time searching the image for a code.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            return new MultiFormatReader().decode(binaryBitmap, hints).getText();
        } catch (IOException | ReaderException e) {
            return null;
        }
    }
}
