/*
 * Robolectric tests drive the card message list and the message center against the stub ApiServer,
 * checking paging requests, what a tapped row opens, failure and retry, and an empty center.
 * Before each test, setUp starts the server and clears the stored back press; tearDown then calls
 * ColumnTestSupport.closeAll. Each test starts a screen from the bare launcher activity and
 * reaches it with follow, then polls with waitFor until the asynchronous loads have filled the
 * list. The titles and tapFooter helpers read row titles and press the load-more footer.
 */
package com.eldero.android.product.column;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.AllMessageActivity;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.column.fragment.ColumnTabFragment;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.message.activity.MessageActivity;
import com.eldero.android.product.start.StartTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;

import static com.eldero.android.product.column.ColumnTestSupport.follow;
import static com.eldero.android.product.column.ColumnTestSupport.hosted;
import static com.eldero.android.product.column.ColumnTestSupport.tapRow;
import static com.eldero.android.product.column.ColumnTestSupport.texts;
import static com.eldero.android.product.start.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** All messages of a card (a growing count) and the message center (pushed messages, page by page). */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * A bare activity built through setup, used only as the context the start methods launch from;
     * follow(launcher, X.class) then yields the started X.
     */
    private final Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        ColumnTestSupport.closeAll();
    }

    @Before
    public void setUp() {
        // The server starts before any screen launches, because the first load is sent as soon as
        // a screen is set up.
        StartTestSupport.startServer();
        StartTestSupport.forgetLastBackPress();
    }

    @Test
    public void cardMessagesGrowByTenAndOpen() {
        // Card "140" has 12 stub items, so one footer tap should bring the rest.
        AllMessageActivity.start(launcher, "140");
        AllMessageActivity all = follow(launcher, AllMessageActivity.class);
        ListView list = all.findViewById(R.id.lv_allmessage);
        waitFor("10 messages", () -> titles(list).size() == 10);
        // The first load asks with page "10". After the footer tap the request carries "20" and
        // the list grows from 10 to 12, so "page" is the number of rows asked for in total, not a
        // page index.
        assertEquals("10", ApiServer.lastRequest("infolist.do").param("page"));
        tapFooter(list);
        waitFor("all 12 messages", () -> titles(list).size() == 12);
        assertEquals("20", ApiServer.lastRequest("infolist.do").param("page"));
        assertEquals("要闻第12条", titles(list).get(11));
        tapRow(list, R.id.infolist_item_title, "要闻第2条");
        // The tapped item reaches ArticleActivity as the parcelable extra "infoEntity"; id "n2"
        // ties it to the tapped second row.
        InfoItem opened = follow(all, ArticleActivity.class).getIntent().getParcelableExtra("infoEntity");
        assertEquals("n2", opened.getInfoId());
    }

    @Test
    public void messageCenterPagesByTheLastSendTime() throws Exception {
        MessageActivity.start(launcher);
        MessageActivity center = follow(launcher, MessageActivity.class);
        ListView list = center.findViewById(R.id.lv_allmessage);
        // The message center's first page also holds 10 rows.
        waitFor("first page", () -> titles(list).size() == 10);
        tapFooter(list);
        waitFor("second page", () -> titles(list).size() == 12);
        ApiServer.Request older = ApiServer.lastRequest("pushinfolist.do");
        assertEquals("2", older.param("type"));
        // Index 9 is the tenth pushed item, the last row of the first page. The next page is asked
        // for by that row's send time rather than by a row count, with type "2".
        assertEquals(ApiServer.data().getJSONArray("pushinfos").getJSONObject(9).getString("time"), older.param("sendtime"));
        // Rows 10 and 11 are the two items that come after the first page.
        assertEquals(Arrays.asList("图书馆开放时间", "垃圾分类指南"), titles(list).subList(10, 12));
        // a pushed special topic opens its columns as tabs
        tapRow(list, R.id.infolist_item_title, "专题：示例专题");
        WrapFragmentActivity topic = follow(center, WrapFragmentActivity.class);
        assertTrue(hosted(topic) instanceof ColumnTabFragment);
        assertEquals("专题", ((TextView) topic.findViewById(R.id.top_title_tv)).getText().toString());
        // The tab titles arrive through a further load after the activity opens, so the check
        // polls.
        waitFor("topic tabs", () -> texts(topic.findViewById(R.id.column_tl), R.id.column_tab_title)
                .equals(Arrays.asList("专题报道", "图集")));
    }

    @Test
    public void failedLoadShowsAndRetriesAndEmptyCenterStaysEmpty() throws Exception {
        // Keeps the real handler so it can be put back at the retry; until then every infolist.do
        // call answers 500.
        ApiServer.Handler infolist = ApiServer.ROUTES.get(ApiServer.JMPORTAL + "infolist.do");
        ApiServer.route(ApiServer.JMPORTAL + "infolist.do", request -> ApiServer.Response.text(500, "down"));
        AllMessageActivity.start(launcher, "140");
        AllMessageActivity all = follow(launcher, AllMessageActivity.class);
        ListView list = all.findViewById(R.id.lv_allmessage);
        TextView footer = list.findViewById(R.id.load_more);
        // A failed load turns the footer into the retry text and shows a toast, and no rows are
        // added.
        waitFor("failure", () -> "加载失败，点击重试".contentEquals(footer.getText()));
        assertEquals("获取失败：网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(0, titles(list).size());
        ApiServer.route(ApiServer.JMPORTAL + "infolist.do", infolist);
        // Tapping the footer after the real route is back loads again, and the list reaches all 12
        // rows.
        tapFooter(list);
        waitFor("retried", () -> titles(list).size() == 12);

        // An empty pushinfos array lets the center finish with no rows.
        ApiServer.data().put("pushinfos", new org.json.JSONArray());
        MessageActivity.start(launcher);
        MessageActivity center = follow(launcher, MessageActivity.class);
        ListView pushed = center.findViewById(R.id.lv_allmessage);
        TextView updated = pushed.findViewById(R.id.head_lastUpdatedTextView);
        // The header's "last updated" text marks that the empty load completed.
        waitFor("empty center", () -> updated.getText().toString().startsWith("最近更新："));
        assertEquals(0, titles(pushed).size());
        // The one toast counted is from the failed infolist.do load earlier in this test, so an
        // empty center adds no toast and does not show the retry text.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(!"加载失败，点击重试".contentEquals(((TextView) pushed.findViewById(R.id.load_more)).getText()));
    }

    /**
     * A phone that refuses the device id (no phone permission, or Android 10 and later) still gets the
     * messages. The config is initialised once per sandbox: the instrumented package gives this test its own.
     */
    @Test
    @Config(instrumentedPackages = "com.eldero.android.product.base.message")
    public void messagesLoadWhenThePhoneRefusesTheDeviceId() {
        // The permission is refused in two places: on the application, and in the TelephonyManager
        // shadow that answers device-id calls.
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        MessageActivity.start(launcher);
        ListView list = follow(launcher, MessageActivity.class).findViewById(R.id.lv_allmessage);
        waitFor("first page", () -> titles(list).size() == 10);
    }

    /**
     * The title texts of the list's rows; the paging checks compare its size with 10 and 12.
     */
    static List<String> titles(ListView list) {
        return texts(list, R.id.infolist_item_title);
    }

    /** Taps the footer row ("load more"). */
    static void tapFooter(ListView list) {
        // The load_more text view sits inside the footer row. The click goes to the list's direct
        // child, so the view must be a descendant of the list.
        android.view.View footer = list.findViewById(R.id.load_more);
        while (footer.getParent() != list) {
            footer = (android.view.View) footer.getParent();
        }
        // Clicks the footer row itself, found by the climb above.
        footer.performClick();
    }
}
