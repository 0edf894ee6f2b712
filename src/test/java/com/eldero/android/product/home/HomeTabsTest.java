/*
 * Robolectric tests of the shell's bottom tabs, built from first.do's channels and cached in the
 * database. Each channel type gets its own page, which page(activity, type) looks up by the type
 * string. The channels beyond the first four shown go into a "more" dialog. Other tests cover
 * failure, retry and the tabs served from cache, and a blocking first.do route shows that pages
 * opened from cached tabs are rebuilt when the fresh channel list differs. tabNames reads the
 * tab_tv text of each tab's custom view.
 */
package com.eldero.android.product.home;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLHmeActivity;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.banshi.AffairsFragment;
import com.eldero.android.product.base.bianmin.BianminFragment;
import com.eldero.android.product.base.user.UserHomeFragment;
import com.eldero.android.product.base.home.HomeFragment;
import com.eldero.android.product.base.indexFrame.mvp.ChannelResponse;
import com.eldero.android.product.view.TabMoreDialog;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

import static com.eldero.android.product.home.HomeTestSupport.launchShell;
import static com.eldero.android.product.home.HomeTestSupport.page;
import static com.eldero.android.product.home.HomeTestSupport.text;
import static com.eldero.android.product.start.StartTestSupport.advance;
import static com.eldero.android.product.start.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shell's bottom tabs come from first.do's channels (kept in the DB); the rest go to "more". */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.startServer();
    }

    private static String tabNames(TabLayout tabs) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.append(text(tabs.getTabAt(i).getCustomView(), R.id.tab_tv)).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void tabsFromChannelsOnePagePerType() {
        JLHmeActivity activity = launchShell();
        TabLayout tabs = activity.findViewById(R.id.home_tablayout);
        waitFor("tabs", () -> tabs.getTabCount() > 0);
        // 7 channels less 政务信息: four tabs, the other two behind 更多
        assertEquals("首页 便民 办事 我的 更多", tabNames(tabs));
        assertTrue(page(activity, "1") instanceof HomeFragment);
        // Selects tabs 1 to 3 in turn; advance(0) then runs the posted work, so each page exists
        // before it is checked.
        for (int i = 1; i < 4; i++) {
            tabs.getTabAt(i).select();
        }
        advance(0);
        assertTrue(page(activity, "2") instanceof BianminFragment);
        assertTrue(page(activity, "3") instanceof AffairsFragment);
        assertTrue(page(activity, "4") instanceof UserHomeFragment);
        // Tab 3 was selected last, so only page "4" is visible.
        assertTrue(page(activity, "4").isVisible() && !page(activity, "1").isVisible());

        // Tab 4 is the "more" tab: it opens a TabMoreDialog instead of a page, holding the two
        // remaining channels.
        tabs.getTabAt(4).select();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TabMoreDialog && dialog.isShowing());
        GridView grid = dialog.findViewById(R.id.dialog_more_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("专题", text(second, R.id.tab_tv));
        grid.performItemClick(second, 1, 1);
        // The chosen channel travels in the "BUNDLE_CHANNEL" bundle as "CHANNEL_ENTITY"; choosing
        // it closes the dialog.
        ChannelResponse.ChannelEntity channel = HomeTestSupport.opened(activity, WrapFragmentActivity.class)
                .getBundleExtra("BUNDLE_CHANNEL").getParcelable("CHANNEL_ENTITY");
        assertEquals("700", channel.getId());
        assertFalse(dialog.isShowing());
    }

    /** first.do failing: retry text and toast; the retry asks again. Once cached, a failing first.do still shows the DB's tabs. */
    @Test
    public void channelFailureRetriesAndCacheServes() throws Exception {
        // Without "channels" first.do fails. The array is kept so the retry can succeed.
        JSONArray channels = (JSONArray) ApiServer.data().remove("channels");
        JLHmeActivity activity = launchShell();
        TextView reload = activity.findViewById(R.id.home_reload_tv);
        TabLayout tabs = activity.findViewById(R.id.home_tablayout);
        waitFor("retry text", () -> reload.getVisibility() == View.VISIBLE);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(0, tabs.getTabCount());

        ApiServer.data().put("channels", channels);
        reload.performClick();
        // The progress bar shows as soon as retry is tapped, before first.do answers.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_progressbar).getVisibility());
        waitFor("tabs after retry", () -> tabs.getTabCount() == 5);
        assertEquals(View.GONE, reload.getVisibility());

        ApiServer.data().remove("channels");
        JLHmeActivity again = launchShell();
        TabLayout cached = again.findViewById(R.id.home_tablayout);
        // Checked without waiting: a later launch takes its tabs from the database at once.
        assertEquals("首页 便民 办事 我的 更多", tabNames(cached));
        // The third first.do: the first launch, the retry, then this launch. Its failure leaves
        // the cached five tabs and does not show the retry text.
        waitFor("third first.do", () -> ApiServer.requests("first.do").size() == 3);
        assertEquals(5, cached.getTabCount());
        assertEquals(View.GONE, again.findViewById(R.id.home_reload_tv).getVisibility());
    }

    /** A page opened from the cached tabs before first.do answers with a changed list is built again for the new channel. */
    @Test
    public void changedChannelsRebuildTheOpenedPages() throws Exception {
        TabLayout cached = launchShell().findViewById(R.id.home_tablayout);
        waitFor("tabs cached", () -> cached.getTabCount() == 5);
        JSONArray channels = ApiServer.data().getJSONArray("channels");
        Object bianmin = channels.get(1);
        // Swaps entries 1 and 2, so 首页 便民 办事 becomes 首页 办事 便民 in the next first.do reply.
        channels.put(1, channels.get(2)).put(2, bianmin);
        CountDownLatch opened = new CountDownLatch(1);
        ApiServer.Handler real = ApiServer.ROUTES.get(ApiServer.JMPORTAL + "first.do");
        // Holds the first.do reply until the test has opened a page from the cached tabs; if the
        // latch is not released within 10 seconds the handler returns null.
        ApiServer.route(ApiServer.JMPORTAL + "first.do", request -> opened.await(10, TimeUnit.SECONDS) ? real.handle(request) : null);
        try {
            JLHmeActivity activity = launchShell();
            TabLayout tabs = activity.findViewById(R.id.home_tablayout);
            tabs.getTabAt(1).select();
            advance(0);
            // Before the reply, page "2" comes from the cached order.
            assertTrue(page(activity, "2") instanceof BianminFragment);
            opened.countDown();
            waitFor("changed tabs", () -> tabNames(tabs).startsWith("首页 办事 便民"));
            tabs.getTabAt(1).select();
            advance(0);
            // After the changed reply, the same tab position builds page "2" again, now for 办事.
            assertTrue(page(activity, "2") instanceof AffairsFragment);
        } finally {
            // ApiServer.ROUTES is static, so the real handler goes back even if an assertion
            // fails.
            ApiServer.route(ApiServer.JMPORTAL + "first.do", real);
        }
    }
}
