/*
 * Tests the sliding home shell: its side menu is swiped open from the left edge, then cache
 * clearing, the About and Guide entries, and the version check's update prompt are checked against
 * the stub server. A second test checks that About's link opens the web view screen with the
 * portal address. Server data and the click guards are reset before each test.
 */
package com.eldero.android.product.home;

import android.view.MotionEvent;
import android.widget.TextView;

import com.eldero.android.platform.thirdgit.slidingMenu.SlidingMenu;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.AboutUsActivity;
import com.eldero.android.product.application.activity.HelpGuideActivity;
import com.eldero.android.product.application.activity.JLWebviewActivity;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ApiServer;

import static com.eldero.android.product.home.HomeTestSupport.opened;
import static com.eldero.android.product.start.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sliding shell's side menu (swiped open from the left edge); About's link. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.startServer();
    }

    /**
     * A down at fromX, one move to toX and an up. y drifts by only 5 pixels, so the gesture reads
     * as horizontal. Sending it through dispatchTouchEvent lets the menu's own touch interception
     * see it; fromX 5 starts at the left edge.
     */
    private static void swipe(SlidingMenu menu, float fromX, float toX) {
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 305, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 305, 0));
    }

    @Test
    public void menuCacheAboutGuideVersion() throws Exception {
        HomeSlideActivity activity = Robolectric.buildActivity(HomeSlideActivity.class).setup().get();
        // The home tab's news list exists only once its fragment is attached, so the wait keeps
        // the menu checks from running on a half-built shell.
        waitFor("home tab", () -> activity.findViewById(R.id.lv_jlfirst) != null);
        SlidingMenu menu = activity.getSlidingMenu();
        assertFalse(menu.isMenuShowing());
        swipe(menu, 5, 300);
        assertTrue(menu.isMenuShowing());

        // A 300 KB file of zeros in the cache dir gives clearing something to delete, so the "0K"
        // check and the file check below prove a real removal.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "junk.bin"))) {
            out.write(new byte[300 * 1024]);
        }
        TextView size = activity.findViewById(R.id.cache_size_tv);
        activity.findViewById(R.id.clear_cache_rl).performClick();
        assertEquals("0K", size.getText().toString());
        assertFalse(new File(activity.getCacheDir(), "junk.bin").exists());
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.navigation_aboutus).performClick();
        // opened advances the clock past the click guard's interval, so the Guide click right
        // after is not dropped as too soon.
        opened(activity, AboutUsActivity.class);
        activity.findViewById(R.id.navigation_guide).performClick();
        opened(activity, HelpGuideActivity.class);

        // version.do says 1.1 is out: the optional update prompt
        activity.findViewById(R.id.navigation_updata).performClick();
        // The prompt shows after version.do replies, so the latest dialog is polled.
        waitFor("update prompt", () -> ShadowDialog.getLatestDialog() != null);
        // The app sends its own version, 1.0, and the stub answers that 1.1 is out.
        assertEquals("1.0", ApiServer.lastRequest("version.do").param("version"));
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("新版本1.1：修复若干问题", prompt.getText().toString());
    }

    @Test
    public void aboutLinkOpensThePortal() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.url).performClick();
        assertEquals("http://www.portal.example", opened(about, JLWebviewActivity.class).getStringExtra("URL"));
    }
}
