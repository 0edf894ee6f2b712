/*
 * Robolectric tests for the platform utilities: AES encryption checked against a plain JCE
 * decrypt, the map coordinate offset, the Glide-backed ImageLoader, the rounded-corner transform
 * and ViewFinder's per-row cache. The activity field supplies the context, cache directory and
 * content view these tests need.
 */
package com.eldero.android.platform.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.Drawable;
import android.os.*;
import android.util.Base64;
import android.view.*;
import android.widget.*;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.request.*;
import com.bumptech.glide.request.target.Target;
import com.eldero.android.platform.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;

import java.io.File;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.*;

/** Utilities. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UtilsTest {
    /**
     * JUnit creates a new test instance for each method, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aesEncrypter_roundTripsWithA16CharKeyAndRefusesOtherKeys() throws Exception {
        String key = "ENCRYPT_KEY_0000";
        String sealed = AesEncrypter.encrypt("用户 admin", key);
        // Decrypting independently, with the key bytes as both key and IV, checks that the output
        // is Base64 of AES/CBC/PKCS5Padding under that same key and IV.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(key.getBytes()));
        assertEquals("用户 admin", new String(cipher.doFinal(Base64.decode(sealed, Base64.DEFAULT))));
        // A five-character key and a null key both give null rather than an exception.
        assertNull(AesEncrypter.encrypt("x", "short"));
        assertNull(AesEncrypter.encrypt("x", null));
    }

    @Test
    public void coordinateConverter_appliesTheMapOffset() {
        // The offset here is +0.006349 latitude and +0.006380 longitude. The six-decimal string
        // pins the exact values, while the two asserts above only check them to within 0.001.
        CoordinateConverter.LatLng p = CoordinateConverter.applyOffset(39.9, 116.4);
        assertEquals(39.906, p.getLatitude(), 0.001);
        assertEquals(116.4065, p.getLongitude(), 0.001);
        assertEquals("39.906349 116.406380", String.format(java.util.Locale.ROOT, "%.6f %.6f", p.getLatitude(), p.getLongitude()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageLoader_loadsIntoTheViewAndSkipsEmptyUrls() throws Exception {
        // A real PNG on disk gives Glide something to decode. NATIVE graphics mode makes compress
        // and decode work on real pixels.
        File file = new File(activity.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView empty = new ImageView(activity);
        // An empty URL leaves the view with no drawable at all, not even the placeholder.
        new ImageLoader.Builder().setImageView(empty).setUrl("").setPlaceholder(android.R.color.black).load();
        assertNull(empty.getDrawable());

        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        final boolean[] ready = new boolean[1];
        new ImageLoader.Builder().setImageView(view).setUrl(file.getAbsolutePath()).setCrossFade(false)
                .setListener(new RequestListener<Drawable>() {
                    @Override public boolean onLoadFailed(GlideException e, Object m, Target<Drawable> t, boolean f) { return false; }
                    @Override public boolean onResourceReady(Drawable d, Object m, Target<Drawable> t, DataSource s, boolean f) {
                        ready[0] = true;
                        return false;
                    }
                }).load();
        // Glide decodes off the main thread and posts results back to the main looper. The loop
        // therefore alternates idling the looper and sleeping, for at most 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && !ready[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(ready[0]);
        assertNotNull(view.getDrawable());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedCornerTransform_makesA2To1PictureWithRoundCorners() {
        Bitmap source = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        // The output takes the requested 200×100 size, not the 200×300 source size. The corner
        // pixel is transparent from the radius of 10, and the centre stays opaque blue.
        Bitmap out = new RoundedCornerTransform(activity, 10).transform(new BitmapPoolAdapter(), source, 200, 100);
        assertEquals(200, out.getWidth());
        assertEquals(100, out.getHeight());
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(Color.BLUE, out.getPixel(100, 50));
        // a transform made later with square corners leaves this one's corners round
        RoundedCornerTransform round = new RoundedCornerTransform(activity, 10);
        new RoundedCornerTransform(activity, 0);
        // The transparent corner shows that round still uses radius 10 after the square-cornered
        // transform was built.
        assertEquals(0, Color.alpha(round.transform(new BitmapPoolAdapter(), source, 200, 100).getPixel(0, 0)));
    }

    @Test
    public void viewFinder_findsOnceThenServesFromTheRowCache() {
        LinearLayout row = new LinearLayout(activity);
        TextView child = new TextView(activity);
        child.setId(View.generateViewId());
        row.addView(child);
        // The first lookup searches the row and caches the child. After removal the cache still
        // returns the same child, and an id that was never added returns null.
        assertSame(child, ViewFinder.findCachedView(row, child.getId()));
        row.removeView(child);
        assertSame(child, ViewFinder.findCachedView(row, child.getId()));
        assertNull(ViewFinder.findCachedView(row, View.generateViewId()));
    }
}
