/*
 * Drives the affairs tab of the home shell end to end against ApiServer, checking both the rows on
 * screen and the query parameters of the latest getItemList.do or getDeptList.do request. Each
 * test first calls open(), which builds JLHmeActivity, selects the third bottom tab and registers
 * a DataSetObserver on the list adapter. That observer bumps the counter shown, which is how the
 * test learns that a reply has reached the screen. Helpers such as tap, loadMore and search wrap a
 * user action in andWait, so they work only after open() has set activity and list.
 */
package com.eldero.android.product.tabs;

import android.support.design.widget.TabLayout;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.DataSetObserver;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLHmeActivity;
import com.eldero.android.product.application.activity.JLWebviewActivity;
import com.eldero.android.product.base.banshi.model.ServiceItem;
import com.eldero.android.product.base.user.UserLoginActivity;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.model.UserManager;
import com.eldero.android.product.start.StartTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The affairs tab (AffairsFragment in the home shell, its drawer) and the buttons of its rows. */
@RunWith(RobolectricTestRunner.class)
public class AffairsTest {

    /**
     * Route key of the item list; failedRefreshAndEmptySearch swaps its handler in
     * ApiServer.ROUTES and puts the saved one back before loading more.
     */
    private static final String ITEMS = ApiServer.JLZWFW + "getItemList.do";

    private JLHmeActivity activity;
    private SingleLayoutListView list;
    /**
     * Counts adapter change notifications since open() and is never reset, so waits compare
     * against a snapshot rather than zero.
     */
    private int shown;

    @Before
    public void setUp() {
        StartTestSupport.startServer();
        // Starts every test logged out, so declare-style buttons take the login path unless a test
        // calls login.
        new UserManager().clearUserInfo();
    }

    /** The tab as the home shell shows it (inventtype 209): page 1 of every item. */
    private void open() {
        activity = Robolectric.buildActivity(JLHmeActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.home_tablayout);
        // The tabs are filled asynchronously; selecting index 2 before all five exist would fail.
        StartTestSupport.waitFor("bottom tabs", () -> tabs.getTabCount() == 5);
        tabs.getTabAt(2).select();
        // Runs the fragment transaction now, so R.id.listView is found in the affairs fragment.
        activity.getSupportFragmentManager().executePendingTransactions();
        list = activity.findViewById(R.id.listView);
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                shown++;
            }
        });
        StartTestSupport.waitFor("page 1", () -> shown > 0);
    }

    /** Does what a user does and waits until the list shows the reply. */
    private void andWait(Runnable action) {
        // The snapshot is taken before the action, so a notification fired inside action.run()
        // still ends the wait; for example, shown 3 becoming 4.
        int before = shown;
        action.run();
        StartTestSupport.waitFor("the list", () -> shown > before);
    }

    private void tap(int id) {
        andWait(() -> activity.findViewById(id).performClick());
    }

    private void loadMore() {
        // The click goes to the parent of the load_more view, the footer row itself.
        andWait(() -> ((View) list.findViewById(R.id.load_more).getParent()).performClick());
    }

    private void search(String keyword) {
        EditText edit = activity.findViewById(R.id.edit_key_word);
        edit.setText(keyword);
        // Only the reply to the IME search action is waited for, not the text change.
        andWait(() -> edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
    }

    private void tapCell(int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        // Passes the same index as view position and id, the way a real tap reaches the grid's
        // item listener.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private int rows() {
        return list.getAdapter().getCount() - 2; // without the pull header and the load-more footer
    }

    /**
     * Adapter position is row + 1 because the pull header sits at position 0; name(12) reads
     * adapter item 13.
     */
    private String name(int row) {
        return ((ServiceItem) list.getAdapter().getItem(row + 1)).getName();
    }

    private String param(String name) {
        return ApiServer.lastRequest("getItemList.do").param(name);
    }

    private int departments() {
        return ((GridView) activity.findViewById(R.id.bumen_grid)).getAdapter().getCount();
    }

    /** Lets the drawer slide: the frames a screen would draw. */
    private void frames() {
        // Forty draws, each followed by 16 ms of looper time, give the drawer about 640 ms of
        // frames to finish sliding.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            StartTestSupport.advance(16);
        }
    }

    /** List, load-more, quick type bar, sorts, keyword, drawer (duty type, department, confirm, reset). */
    @Test
    public void affairsTab() {
        open();
        assertEquals(10, rows());
        assertEquals("居民身份证申领", name(0));
        StartTestSupport.waitFor("departments", () -> departments() == 5); // 全部 + 4
        // typeid 0 is the department query made before any duty type is chosen.
        assertEquals("0", ApiServer.lastRequest("getDeptList.do").param("typeid"));

        // Page 1 gave 10 rows; page 2 adds 3, so 13 in all and name(12) is the last row.
        loadMore();
        assertEquals("2", param("page"));
        assertEquals(13, rows());
        assertEquals("护士执业注册", name(12));

        tap(R.id.txt_yy); // quick bar: 预约
        // Choosing a quick type restarts paging at page 1.
        assertEquals("1", param("page"));
        assertEquals("3", param("typeid"));
        assertEquals(6, rows());

        tap(R.id.ll_run);
        assertEquals("1", param("run"));
        assertEquals("婚姻登记", name(0));

        search("证");
        assertEquals("证", param("keyword"));
        // The search keeps the quick type chosen earlier, so typeid is still 3.
        assertEquals("3", param("typeid"));
        assertEquals(4, rows());
        assertEquals("就业创业证办理", name(0));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View right = activity.findViewById(R.id.fragment_content_right);
        activity.findViewById(R.id.im_select).performClick();
        frames();
        assertTrue(drawer.isDrawerOpen(right));
        tapCell(R.id.duty_grid, 1); // 申报
        // Picking a duty type reloads the departments for it, shrinking the grid from 5 cells to
        // 4.
        StartTestSupport.waitFor("departments with declare", () -> departments() == 4);
        assertEquals("1", ApiServer.lastRequest("getDeptList.do").param("typeid"));
        tapCell(R.id.bumen_grid, 2); // 人社局
        tap(R.id.tv_queren);
        assertEquals("d2", param("depid"));
        assertEquals("1", param("typeid"));
        // Confirming the drawer clears the keyword both in the request and in the edit box.
        assertEquals("", param("keyword"));
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_key_word)).getText().toString());
        assertEquals(4, rows());
        assertEquals("就业创业证办理", name(0));
        assertEquals("人社局", ((TextView) row(0).findViewById(R.id.banshi_jigou)).getText().toString());
        frames();
        assertFalse(drawer.isDrawerOpen(right));

        activity.findViewById(R.id.im_select).performClick();
        // Waits 500 ms of looper time instead of drawing frames; reset then restores all five
        // departments, and confirm sends typeid 0 with an empty depid.
        StartTestSupport.advance(500);
        activity.findViewById(R.id.tv_chongzhi).performClick();
        StartTestSupport.waitFor("all departments", () -> departments() == 5);
        tap(R.id.tv_queren);
        assertEquals("", param("depid"));
        assertEquals("0", param("typeid"));
        assertEquals(10, rows());
        assertEquals("婚姻登记", name(0));

        tap(R.id.ll_hot);
        assertEquals("1", param("hot"));
        assertEquals("居民身份证申领", name(0));
        assertEquals("社会保障卡申领", name(1));
    }

    /** A failed refresh empties the list; the next load-more shows its rows once; no match shows the empty view. */
    @Test
    public void failedRefreshAndEmptySearch() {
        open();
        ApiServer.Handler items = ApiServer.ROUTES.get(ITEMS);
        // Every item request now answers 500, so the refresh ends with the toast, no rows and the
        // empty view.
        ApiServer.route(ITEMS, request -> ApiServer.Response.text(500, "server down"));
        andWait(() -> list.startRefresh());
        assertEquals("暂无办事事项", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enpty_rel).getVisibility());

        ApiServer.route(ITEMS, items);
        // With the saved handler back, load-more asks for page 2, and the list holds only page 2's
        // three rows, each shown once.
        loadMore();
        assertEquals("2", param("page"));
        assertEquals(3, rows());
        assertEquals(View.GONE, activity.findViewById(R.id.enpty_rel).getVisibility());

        search("不存在的事项");
        assertEquals(0, rows());
        assertEquals("暂无办事事项", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enpty_rel).getVisibility());
    }

    private void login(String level) {
        UserInfo user = new UserInfo();
        user.setUserid("u7");
        user.setName("张三");
        user.setUserLevel(level);
        new UserManager().saveUserInfo(user);
    }

    private View row(int row) {
        // Selecting row + 1 scrolls the row into view; the child index then subtracts the first
        // visible position, so row 2 with position 1 first on screen is child 2.
        list.setSelection(row + 1); // scrolled into view
        StartTestSupport.advance(50);
        return list.getChildAt(row + 1 - list.getFirstVisiblePosition());
    }

    private Intent tapRowButton(int row, int id) {
        row(row).findViewById(id).performClick();
        // Takes the next intent the activity started, so each tap is matched with the intent it
        // produced.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The guide needs no login; declare / pre-review / appointment carry the user, the flow and the chosen department. */
    @Test
    public void itemButtons() {
        open();
        Intent guide = tapRowButton(0, R.id.ll_bszn);
        assertEquals(JLWebviewActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("http://appservice.example:8080/portal/app/view/guide.html?flowid=f01", guide.getStringExtra("URL"));
        assertEquals("办事指南", guide.getStringExtra("TITLE"));
        assertFalse(row(2).findViewById(R.id.ll_wyys).isEnabled()); // 出入境通行证办理: no pre-review

        // Level "2" passes the real-name check, unlike levels "0" and "1" in
        // loginAndRealNameChecks.
        login("2");
        Intent declare = tapRowButton(0, R.id.ll_wysb);
        assertEquals("http://appservice.example:8080/portal/app/view/shenbao.html?userid=u7&flowid=f01", declare.getStringExtra("URL"));
        assertEquals("我要申报", declare.getStringExtra("TITLE"));
        assertEquals("http://appservice.example:8080/portal/app/view/yushen.html?userid=u7&flowid=f01",
                tapRowButton(0, R.id.ll_wyys).getStringExtra("URL"));

        StartTestSupport.waitFor("departments", () -> departments() == 5);
        activity.findViewById(R.id.im_select).performClick();
        StartTestSupport.advance(500);
        tapCell(R.id.bumen_grid, 1); // 公安局
        tap(R.id.tv_queren);
        // Row 2's appointment carries flow f03 and depid d1, the department confirmed in the
        // drawer just before.
        Intent appointment = tapRowButton(2, R.id.ll_wyyy);
        assertEquals("http://appservice.example:8080/portal/app/view/yuyue.html?userid=u7&flowid=f03&depid=d1",
                appointment.getStringExtra("URL"));
        assertEquals("我要预约", appointment.getStringExtra("TITLE"));
    }

    /** Logged out, declare opens the login page; a user not yet verified (level 0 or 1) gets the real-name page. */
    @Test
    public void loginAndRealNameChecks() {
        open();
        Intent login = tapRowButton(0, R.id.ll_wysb);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());

        for (String level : new String[]{"0", "1"}) {
            login(level);
            Intent page = tapRowButton(0, R.id.ll_wysb);
            // Levels 0 and 1 are sent to the real-name page, which carries only the user id and no
            // flow.
            assertEquals("http://appservice.example:8080/portal/app/view/kongbai.html?userid=u7", page.getStringExtra("URL"));
            assertEquals("实名认证", page.getStringExtra("TITLE"));
        }
    }

    /** A row reused for an item without a numeric rating shows no stars, not those of the row's last item. */
    @Test
    public void reusedRowShowsItsOwnRating() throws Exception {
        // The data is changed before open(), so the second item arrives with a rating that is not
        // a number.
        ApiServer.data().getJSONObject("affairs").getJSONArray("items").getJSONObject(1).put("star", "暂无");
        open();
        // Position 1 is the first item after the header; its view is handed back as the reused
        // view for position 2, which must then show empty stars.
        View row = list.getAdapter().getView(1, null, list); // 居民身份证申领: 5 stars
        row = list.getAdapter().getView(2, row, list);
        assertEquals(R.drawable.empty_xing, shadowOf(((ImageView) row.findViewById(R.id.image1)).getDrawable()).getCreatedFromResId());
    }
}
