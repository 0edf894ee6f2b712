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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.eldero.android.product.start.StartTestSupport.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C3: the home tab's search, QR scan (a picture decoded by CaptureActivity) and messages icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeIconsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.startServer();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = HomeTestSupport.launchHome().getActivity();
    }

    private Intent next() {
        advance(600);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A picture file: a QR code of text, or plain white when text is null. */
    private Uri picture(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        File file = File.createTempFile("scan", ".png", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps scan, picks the picture in CaptureActivity (null: picking cancelled) and hands its result back to home. */
    private CaptureActivity scan(Uri picture) {
        activity.findViewById(R.id.saoyisao_view).performClick();
        Intent capture = next();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picture == null ? null : new Intent().setData(picture));
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(activity).receiveResult(capture, shadow.getResultCode(), shadow.getResultIntent());
        return screen;
    }

    @Test
    public void iconsOpenSearchScanAndMessages() throws Exception {
        activity.findViewById(R.id.search_view).performClick();
        Intent search = next();
        assertEquals(JLWebviewActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("搜索", search.getStringExtra("TITLE"));

        scan(picture("http://www.portal.example/qr/notice-42.html"));
        Intent web = next();
        assertEquals(JLWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.portal.example/qr/notice-42.html", web.getStringExtra("URL"));

        activity.findViewById(R.id.messga_view).performClick();
        assertEquals(MessageActivity.class.getName(), next().getComponent().getClassName());
    }

    /** A picture with no code: toast, cancelled, nothing opens; a code that is no URL or a cancelled pick opens nothing either. */
    @Test
    public void scanWithoutAUrlOpensNothing() throws Exception {
        CaptureActivity blank = scan(picture(null));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(blank).getResultCode());
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        assertEquals(Activity.RESULT_OK, shadowOf(scan(picture("jislogin:abc"))).getResultCode());
        assertNull(next());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan(null)).getResultCode());
        assertNull(next());
    }
}
