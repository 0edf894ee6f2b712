/*
 * Launches SplashActivity against the stub server and follows it to the home shell. The version
 * reply decides the path. With newversion set to 1.0 no update dialog shows and the countdown
 * runs. By default an optional update dialog appears, and mode 2 makes it forced. An unknown mode,
 * an error reply, a network error or a non-JSON reply falls through to the countdown. Time moves
 * with advance, and the private countDownTimer field, read by reflection, tells when the countdown
 * has started. Tests that change a route or stop the server put it back in finally.
 */
package com.eldero.android.product.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLHmeActivity;
import com.eldero.android.product.base.splash.SplashActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.ApiServer;

import static com.eldero.android.product.start.StartTestSupport.advance;
import static com.eldero.android.product.start.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher asks the version, loads splash.do's title and picture, counts down, opens the shell. */
@RunWith(RobolectricTestRunner.class)
public class SplashLaunchTest {

    @Before
    public void setUp() {
        StartTestSupport.startServer();
    }

    private SplashActivity launch() {
        // setup takes the activity through create, start and resume, so its requests are sent
        // during launch.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    private static Intent nextStarted(SplashActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void upToDateLaunchShowsSplashThenOpensHome() throws Exception {
        // Setting newversion to 1.0 in the stub data makes the launch up to date, so no update
        // dialog appears.
        ApiServer.data().getJSONObject("version").put("newversion", "1.0");
        SplashActivity activity = launch();
        waitFor("splash picture", () -> activity.findViewById(R.id.splash_download_iv).getVisibility() == View.VISIBLE);

        assertEquals("欢迎使用示例应用", ((TextView) activity.findViewById(R.id.splash_title_tv)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.splash_bg_iv)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_jump_rl).getVisibility());
        // The splash request identifies the client type as 3.
        assertEquals("3", ApiServer.lastRequest("splash.do").param("clienttype"));
        assertNull(ShadowDialog.getLatestDialog());

        waitFor("countdown", () -> countdownOf(activity) != null);
        // 5100 ms moves past the countdown; the next started activity must then be home.
        advance(5100);
        Intent next = nextStarted(activity);
        assertEquals(JLHmeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void skipOpensHomeAtOnce() throws Exception {
        ApiServer.data().getJSONObject("version").put("newversion", "1.0");
        SplashActivity activity = launch();
        waitFor("splash picture", () -> activity.findViewById(R.id.splash_jump_rl).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.splash_jump_rl).performClick();
        assertEquals(JLHmeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Skipping both starts home and closes the splash.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedPictureIsCopiedToTheGallery() throws Exception {
        ApiServer.data().getJSONObject("version").put("newversion", "1.0");
        SplashActivity activity = launch();
        waitFor("splash picture", () -> activity.findViewById(R.id.splash_download_iv).getVisibility() == View.VISIBLE);
        // The downloaded splash picture is kept in the app's external Pictures directory under
        // splash.
        File downloaded = new File(activity.getExternalFilesDir("Pictures"), "splash/splash3.jpg");
        assertTrue(downloaded.length() > 0);

        java.util.List<Uri> scanned = new java.util.ArrayList<>();
        // Catches the media scan broadcast for a file URI, so the test can see which file was
        // passed.
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.addDataScheme("file");
        activity.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scanned.add(intent.getData());
            }
        }, scan, Context.RECEIVER_EXPORTED);

        activity.findViewById(R.id.splash_download_iv).performClick();
        advance(100);
        // Clicking the picture copies it to the shared Pictures/jmportal folder; exactly one file
        // of the same size must be there.
        File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "Pictures/jmportal").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertEquals(downloaded.length(), saved[0].length());
        // the media scanner (a receiver without the app's own permissions) is asked to index it
        assertEquals(java.util.Collections.singletonList(Uri.fromFile(saved[0])), scanned);
    }

    /** An unknown hasnew, the server's error reply and a network error all go on to home. */
    @Test
    public void failedVersionCheckStillOpensHome() throws Exception {
        JSONObject version = ApiServer.data().getJSONObject("version");
        // Mode 3 is a value the app does not treat as an update.
        version.put("mode", "3");
        assertCountsDownToHome();
        // Without newversion the version check takes the server's error-reply path.
        version.remove("newversion");
        assertCountsDownToHome();
        // With the server stopped the version call fails on the network; finally restarts it for
        // later tests.
        ApiServer.stop();
        try {
            assertCountsDownToHome();
        } finally {
            ApiServer.start();
        }
    }

    private void assertCountsDownToHome() {
        SplashActivity activity = launch();
        // Each launch waits for the countdown and expects no dialog before moving on to home.
        waitFor("countdown", () -> countdownOf(activity) != null);
        assertNull(ShadowDialog.getLatestDialog());
        advance(5100);
        assertEquals(JLHmeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    private static Object countdownOf(SplashActivity activity) {
        try {
            // Failures are wrapped in AssertionError, so a renamed field fails the test.
            java.lang.reflect.Field field = SplashActivity.class.getDeclaredField("countDownTimer");
            field.setAccessible(true);
            return field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void optionalUpdateAsksAndCancelGoesOn() throws Exception {
        // The default stub version data gives an optional update; its negative button dismisses it
        // and the countdown carries on.
        SplashActivity activity = launch();
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        advance(5100);
        assertEquals(JLHmeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void forcedUpdateAsksAndStays() throws Exception {
        ApiServer.data().getJSONObject("version").put("mode", "2");
        SplashActivity activity = launch();
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A forced update hides the negative button, and 6000 ms later the splash is neither
        // closing nor opening anything.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        advance(6000);
        assertNull(nextStarted(activity));
        assertFalse(activity.isFinishing());

        // a device with a browser: sure opens the server's download page, not home
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example:8080/download/index.html"));
        // Registers a browser for the download URL so the view intent can resolve.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, resolveInfo("com.example.browser", "Browser"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(100);
        // The positive button starts the view intent for the download page; the next check shows
        // nothing else, home included, was started.
        assertEquals(view.getData(), nextStarted(activity).getData());
        assertNull(nextStarted(activity));
    }

    /** A version reply that is not JSON goes on to home like the other failures. */
    @Test
    public void unreadableVersionReplyStillOpensHome() {
        // Keeps the normal handler; finally restores it so later tests get valid JSON.
        ApiServer.Handler version = ApiServer.ROUTES.get(ApiServer.JMPORTAL + "version.do");
        ApiServer.route(ApiServer.JMPORTAL + "version.do", request -> ApiServer.Response.text(200, "维护中"));
        try {
            assertCountsDownToHome();
        } finally {
            ApiServer.route(ApiServer.JMPORTAL + "version.do", version);
        }
    }

    /** The optional update closed with back, or answered with update, goes on to home as cancel does. */
    @Test
    public void optionalUpdateBackOrUpdateGoesOn() throws Exception {
        SplashActivity activity = launch();
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // cancel stands for closing the dialog with back.
        first.cancel();
        advance(5100);
        assertEquals(JLHmeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        SplashActivity again = launch();
        // Waits for the second launch's own dialog, not the one left from the first.
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != first);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example:8080/download/index.html"));
        shadowOf(again.getPackageManager()).addResolveInfoForIntent(view, resolveInfo("com.example.browser", "Browser"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(100);
        assertEquals(view.getData(), nextStarted(again).getData());
        // After the download page, the countdown still runs on and opens home.
        advance(5100);
        assertEquals(JLHmeActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    /** Several browsers and no default (the system resolver answers), no stock browser: sure still opens the page. */
    @Test
    public void forcedUpdateWithoutDefaultBrowserOpensTheDownload() throws Exception {
        ApiServer.data().getJSONObject("version").put("mode", "2");
        SplashActivity activity = launch();
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example:8080/download/index.html"));
        // Only the system resolver matches the view intent, as on a device with several browsers
        // and no default.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view,
                resolveInfo("android", "com.android.internal.app.ResolverActivity"));
        // checkActivities(true) makes a start with no matching activity throw, so passing shows
        // the intent resolves through the resolver.
        shadowOf(activity.getApplication()).checkActivities(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(100);
        assertEquals(view.getData(), nextStarted(activity).getData());
    }

    /**
     * Builds the least ResolveInfo the package manager shadow needs: a package and an activity
     * name.
     */
    private static ResolveInfo resolveInfo(String packageName, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = name;
        return info;
    }
}
