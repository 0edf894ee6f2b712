/*
 * Robolectric tests of the home tab against the stub ApiServer. They check the layout built from
 * cates.do and infolist.do, that pull to refresh asks cates.do again, and what each tap opens.
 * launch waits until the services grid has an adapter and the second notice title is filled, the
 * marks of a finished first load. The helpers cells and newsTitles build each adapter row with no
 * recycled view and join the texts with spaces. catesAsked counts the cates.do requests for one
 * cateid, and tapCell performs an item click with a freshly built view.
 */
package com.eldero.android.product.home;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.AllMessageActivity;
import com.eldero.android.product.application.activity.JLWebviewActivity;
import com.eldero.android.product.application.activity.JLWebviewCountActivity;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.tzgg.TzggActivity;
import com.eldero.android.product.base.user.UserLoginActivity;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.model.UserManager;
import com.fenghj.android.utilslibrary.SPUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

import static com.eldero.android.product.home.HomeTestSupport.opened;
import static com.eldero.android.product.home.HomeTestSupport.text;
import static com.eldero.android.product.start.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home tab lays out cates.do's columns by spec, pull to refresh asks again; what its taps open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.startServer();
    }

    private GridView launch() {
        activity = HomeTestSupport.launchHome();
        GridView services = activity.findViewById(R.id.service_gride);
        // The services grid and the notices fill from separate loads; both are awaited.
        waitFor("services and notices", () -> services.getAdapter() != null && text(activity, R.id.second_gg_title).length() > 0);
        return services;
    }

    private static String cells(GridView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(text(grid.getAdapter().getView(i, null, grid), R.id.coursename)).append(' ');
        }
        return names.toString().trim();
    }

    private static String newsTitles(ListView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Row 0 uses a different title id from the later rows. A row with no title view counts
            // as the "more" row, so five news rows read "要闻第1条 … 要闻第5条 [more]", and an empty
            // column reads "[more]".
            TextView title = list.getAdapter().getView(i, null, list).findViewById(i == 0 ? R.id.mytitle : R.id.infolist_item_title);
            titles.append(title == null ? "[more]" : title.getText()).append(' ');
        }
        return titles.toString().trim();
    }

    private static long catesAsked(String cateId) {
        // Counts only requests whose "cateid" matches, so the refresh check below is not upset by
        // other cates.do calls.
        return ApiServer.requests("cates.do").stream().filter(r -> cateId.equals(r.param("cateid"))).count();
    }

    private static void tapCell(GridView grid, int position) {
        // The position is also passed as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void columnsBySpec() throws Exception {
        GridView services = launch();
        // The first cates.do request asks for the root "100".
        assertEquals("100", ApiServer.requests("cates.do").get(0).param("cateid"));
        assertEquals("社保查询 公积金查询 咨询投诉", cells(activity.findViewById(R.id.gride_banshi)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_image).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_info).getVisibility());
        // The banner's infolist.do request names resourceid "110".
        assertTrue(ApiServer.requests("infolist.do").stream().anyMatch(r -> "110".equals(r.param("resourceid"))));
        ListView news = activity.findViewById(R.id.lv_jlfirst);
        assertEquals("要闻第1条 要闻第2条 要闻第3条 要闻第4条 要闻第5条 [more]", newsTitles(news));
        // notice block: the first item of each child of the news column
        assertEquals("公开 通知第1条 公示 公示第1条", text(activity, R.id.frist_gg_type) + " " + text(activity, R.id.frist_gg_title)
                + " " + text(activity, R.id.second_gg_type) + " " + text(activity, R.id.second_gg_title));
        // index column "w1_s1_c1": site s1 kept, its services asked from cates.do
        assertEquals("s1", SPUtils.getInstance().getString("siteid", ""));
        assertEquals("不动产登记 出入境办理", cells(services));

        // Edits the stored item so the refresh shows a visible change.
        ApiServer.find("infos", "titleid", "n1").put("titletext", "要闻第1条已更新");
        long asked = catesAsked("100");
        HomeTestSupport.pull(activity.findViewById(R.id.scrollView));
        waitFor("refreshed news", () -> newsTitles(news).startsWith("要闻第1条已更新"));
        // One pull sends exactly one more cates.do for "100".
        assertEquals(asked + 1, catesAsked("100"));
    }

    @Test
    public void tapsOpenTheirScreens() {
        GridView services = launch();
        ((ViewPager) activity.findViewById(R.id.banner_info)).getChildAt(0).performClick();
        InfoItem routed = opened(activity, ArticleActivity.class).getParcelableExtra("infoEntity");
        // The message passes the id, so a failure shows it; banner items use ids beginning with
        // "b".
        assertTrue(routed.getInfoId(), routed.getInfoId().startsWith("b"));

        ListView news = activity.findViewById(R.id.lv_jlfirst);
        // Row 1 is the second news item, so n2 opens. Row 5, after the five news rows, is the
        // "more" row, which opens AllMessageActivity for "160".
        news.performItemClick(null, 1, 1);
        assertEquals("n2", ((InfoItem) opened(activity, ArticleActivity.class).getParcelableExtra("infoEntity")).getInfoId());
        news.performItemClick(null, 5, 5);
        assertEquals("160", opened(activity, AllMessageActivity.class).getStringExtra("id"));

        GridView affairs = activity.findViewById(R.id.gride_banshi);
        tapCell(affairs, 0);
        assertEquals("http://appservice.example:8080/apps/shebao.html", opened(activity, JLWebviewActivity.class).getStringExtra("URL"));
        // 咨询投诉 asks for login first, then opens with the user's id
        tapCell(affairs, 2);
        opened(activity, UserLoginActivity.class);
        UserInfo user = new UserInfo();
        user.setUserid("u42");
        // With a saved user, the same cell skips login and appends userid=u42 to the URL.
        new UserManager().saveUserInfo(user);
        tapCell(affairs, 2);
        assertEquals("http://appservice.example:8080/apps/zixun.html?userid=u42", opened(activity, JLWebviewActivity.class).getStringExtra("URL"));

        tapCell(services, 1);
        // Service cells open the counting web view, unlike the affairs cells.
        assertEquals("http://appservice.example:8080/apps/churujing.html", opened(activity, JLWebviewCountActivity.class).getStringExtra("URL"));
        activity.findViewById(R.id.tzgg_rel).performClick();
        assertEquals("140", opened(activity, TzggActivity.class).getStringExtra("columid"));
    }

    /** No news in the news column: only the "more" row, which still opens all messages. */
    @Test
    public void emptyNewsLeavesTheMoreRow() throws Exception {
        JSONArray infos = ApiServer.data().getJSONArray("infos");
        // Walks backwards so removing an item does not shift the items still to be checked.
        for (int i = infos.length() - 1; i >= 0; i--) {
            if ("140".equals(infos.getJSONObject(i).getString("resourceid"))) {
                infos.remove(i);
            }
        }
        activity = HomeTestSupport.launchHome();
        ListView news = activity.findViewById(R.id.lv_jlfirst);
        // The "more" row alone is row 0; tapping it still opens AllMessageActivity for "160".
        assertEquals("[more]", newsTitles(news));
        news.performItemClick(null, 0, 0);
        assertEquals("160", opened(activity, AllMessageActivity.class).getStringExtra("id"));
    }
}
