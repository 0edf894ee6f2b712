/*
 * Robolectric tests, with native graphics, of the home tab's search, QR scan and messages icons.
 * The picture helper renders a ZXing QR code, or a blank white image, into a PNG in the cache
 * directory. The scan helper then runs the round trip: home starts CaptureActivity, which asks for
 * a picture through ACTION_GET_CONTENT and finishes with a result code, and that result is handed
 * back to home. The tests check which activity home opens afterwards, with opened or
 * getNextStartedActivity.
 */
package com.eldero.android.product.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLWebviewActivity;
import com.eldero.android.product.base.message.activity.MessageActivity;
import com.eldero.android.widget.qrcode.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.eldero.android.product.home.HomeTestSupport.opened;
import static com.eldero.android.product.start.StartTestSupport.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's search, QR scan (a picked picture decoded by CaptureActivity) and messages icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeIconsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera permission is granted before the home screen launches.
        activity = HomeTestSupport.launchHome();
    }

    /** A picture file: a QR code of the text, or plain white for null. */
    private Uri picture(String text) throws Exception {
        // 240×240 white ARGB image. The encoder is asked for the same size, so each matrix cell
        // maps to one pixel, and null text leaves the image white.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // The code != null test stops the loop at once for the white image.
        for (int x = 0; code != null && x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("scan", ".png", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps scan, picks the picture in CaptureActivity (null: picking cancelled), hands its result back; the result code. */
    private int scan(Uri picture) {
        activity.findViewById(R.id.saoyisao_view).performClick();
        Intent capture = opened(activity, CaptureActivity.class);
        // Robolectric does not start activities itself, so CaptureActivity is built from the
        // intent home started.
        CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A cancelled pick returns no intent; a completed pick returns the file Uri as the
        // intent's data.
        shadowOf(screen).receiveResult(pick, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picture == null ? null : new Intent().setData(picture));
        // CaptureActivity finishes after the pick in every case, which makes its result code
        // readable.
        assertEquals(true, screen.isFinishing());
        // Home receives the result against the intent it started, as if CaptureActivity had
        // returned on its own.
        shadowOf(activity).receiveResult(capture, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return shadowOf(screen).getResultCode();
    }

    @Test
    public void iconsOpenSearchScanAndMessages() throws Exception {
        activity.findViewById(R.id.search_view).performClick();
        assertEquals("搜索", opened(activity, JLWebviewActivity.class).getStringExtra("TITLE"));
        scan(picture("http://www.portal.example/qr/notice-42.html"));
        // A code holding a URL makes home open it in JLWebviewActivity.
        assertEquals("http://www.portal.example/qr/notice-42.html", opened(activity, JLWebviewActivity.class).getStringExtra("URL"));
        activity.findViewById(R.id.messga_view).performClick();
        opened(activity, MessageActivity.class);
    }

    /** A picture with no code: toast, cancelled; a code that is no URL, or a cancelled pick: nothing opens. */
    @Test
    public void scanWithoutAUrlOpensNothing() throws Exception {
        // A picture with no readable code ends with RESULT_CANCELED and a toast.
        assertEquals(Activity.RESULT_CANCELED, scan(picture(null)));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        // Advances the clock by 600 ms so anything home posts with a delay would have run before
        // the check.
        advance(600);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A code without a URL still returns RESULT_OK; the check after the next advance shows
        // that it opens nothing either.
        assertEquals(Activity.RESULT_OK, scan(picture("jislogin:abc")));
        assertEquals(Activity.RESULT_CANCELED, scan(null));
        advance(600);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
