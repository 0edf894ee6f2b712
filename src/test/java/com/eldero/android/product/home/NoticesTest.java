/*
 * Drives the notices screen against the stub server, starting with fresh server data and cleared
 * click guards before each test. The first test reaches the screen from the home tab's notice
 * block, checks its two tabs, and runs the first tab's list through first page, load-more by last
 * orderid, the end-of-data toast, pull-to-refresh and a row tap, then switches tabs. The second
 * test adds a third child column to the data and opens the screen directly. The third hosts one
 * list fragment in a plain activity to check the two-per-row layout.
 */
package com.eldero.android.product.home;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.tzgg.TzggActivity;
import com.eldero.android.product.base.tzgg.TzggListFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;
import stubserver.ApiServer;

import static com.eldero.android.product.home.HomeTestSupport.text;
import static com.eldero.android.product.start.StartTestSupport.advance;
import static com.eldero.android.product.start.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/** Notices, one tab per child of the news column, each a list with refresh and load-more. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /**
     * Each test assigns this once the notices screen is built; list() reads its fragment manager,
     * so it must be set before list() is called.
     */
    private TzggActivity activity;

    @Before
    public void setUp() throws Exception {
        // Without the guard reset, the last tap of an earlier test could make this test's first
        // tap count as too soon and be ignored.
        HomeTestSupport.startServer();
    }

    /**
     * A tab's fragment carries its column only in its arguments, so every fragment of the activity
     * is scanned for the one made for this resource id.
     */
    private ListView list(String resourceId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TzggListFragment && resourceId.equals(fragment.getArguments().getString("RESOURCE_ID"))) {
                return fragment.getView().findViewById(R.id.infolist);
            }
        }
        // The second-tab wait keeps polling on this null until the tab's fragment is attached.
        return null;
    }

    /** Titles of the list's rows (header and footer left out). */
    private static String titles(ListView list) {
        // Rows are joined by single spaces, so the tests count them with split(" ").length; an
        // empty list gives "" after trim, which still splits to one element.
        StringBuilder titles = new StringBuilder();
        // ListView positions put header views first and footer views last, so the loop runs from
        // the header count up to count minus footers.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            titles.append(((InfoItem) list.getItemAtPosition(i)).getInfotitle()).append(' ');
        }
        return titles.toString().trim();
    }

    /**
     * The footer's clickable view is the parent of load_more.
     */
    private static void loadMore(ListView list) {
        // Moves the clock past the click guard's interval since the previous tap, so this footer
        // click is not dropped.
        advance(600);
        ((View) list.findViewById(R.id.load_more).getParent()).performClick();
    }

    @Test
    public void tabsListsRefreshAndLoadMore() throws Exception {
        // a finger on the screen: touch mode, so the list keeps no selected row above its header
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // reached from the home's notice block: the home's cates.do has stored the notice columns too
        Activity home = HomeTestSupport.launchHome();
        home.findViewById(R.id.tzgg_rel).performClick();
        // The intent the home started is fed to the new activity, so the screen gets exactly the
        // extras the notice block put.
        activity = Robolectric.buildActivity(TzggActivity.class, HomeTestSupport.opened(home, TzggActivity.class)).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // Tabs appear only after the column reply, so their count is polled before asserting it.
        waitFor("tabs", () -> tabs.getTabCount() > 0);
        assertEquals(2, tabs.getTabCount());
        assertEquals("通知公告 公示公告", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());

        ListView notices = list("141");
        // The first page holds ten notices.
        waitFor("notices", () -> titles(notices).split(" ").length == 10);
        // The adapter includes the header at position 0, so position 1 is the first notice.
        View row = notices.getAdapter().getView(1, null, notices);
        assertEquals("通知第1条 示例政务公开", text(row, R.id.title) + " " + text(row, R.id.source));

        // load more: the items after the last orderid, then none
        loadMore(notices);
        // After the first page's last orderid of 10, the server returns the next three, appended
        // after item 10.
        waitFor("more notices", () -> titles(notices).endsWith("通知第10条 通知第11条 通知第12条"));
        assertEquals("10", ApiServer.lastRequest("infolist.do").param("orderid"));
        loadMore(notices);
        waitFor("no more", () -> "没有更多内容".equals(ShadowToast.getTextOfLatestToast()));
        // The second load-more asks after orderid 12, the last item shown, and gets nothing back.
        assertEquals("12", ApiServer.lastRequest("infolist.do").param("orderid"));

        // pull to refresh: the first page again, as the server now has it
        ApiServer.find("infos", "titleid", "t1").put("titletext", "通知第1条(更正)");
        HomeTestSupport.pull(notices);
        waitFor("refreshed", () -> titles(notices).startsWith("通知第1条(更正) 通知第2条"));
        // Refresh replaces the twelve loaded rows with one page of ten rather than adding to them.
        assertEquals(10, titles(notices).split(" ").length);

        advance(600);
        // Position 2 counts the header at 0, so it is the second notice, t2.
        notices.performItemClick(null, 2, 2);
        Intent article = HomeTestSupport.opened(activity, ArticleActivity.class);
        assertEquals("t2", ((InfoItem) article.getParcelableExtra("infoEntity")).getInfoId());

        tabs.getTabAt(1).select();
        // The second tab's fragment may not exist yet, so the null check guards the titles call
        // while polling.
        waitFor("second tab", () -> list("142") != null && titles(list("142")).equals("公示第1条 公示第2条 公示第3条"));
    }

    /** A column with three children: a tab for each. */
    @Test
    public void everyChildColumnIsATab() throws Exception {
        // Round-tripping through a string gives an independent copy of column 142, so changing it
        // leaves the original column untouched.
        JSONObject third = new JSONObject(ApiServer.find("columns", "resourceid", "142").toString());
        // The new child column takes orderid 3, which matches the third tab asserted below.
        ApiServer.data().getJSONArray("columns").put(third.put("resourceid", "143").put("resourcename", "招标公告").put("orderid", 3));
        activity = Robolectric.buildActivity(TzggActivity.class, new Intent().putExtra("columid", "140")).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        waitFor("tabs", () -> tabs.getTabCount() > 0);
        assertEquals(3, tabs.getTabCount());
        assertEquals("招标公告", tabs.getTabAt(2).getText());
    }

    /** A list of common type 5 shows its first page, two items to a row. */
    @Test
    public void typeFiveListShowsItsItems() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TzggListFragment fragment = TzggListFragment.newInstance("141", "5", 0);
        // commitNow attaches the fragment at once, so getView() below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = fragment.getView().findViewById(R.id.infolist);
        // Five rows between header and footer.
        waitFor("rows", () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 5);
    }
}
