/*
 * Robolectric tests of column subscriptions against the stub ApiServer. They open "my
 * subscriptions" for a login id, go to the class list, subscribe, then pin, cancel and open
 * columns. They also check that a refused subscribe rolls back its row and that a failed class
 * load shows the no-data view. Server state is read back through subscribed, which reads the
 * server's per-user store. Rows are found by title through tapSubscribe and longPress, which lay
 * the views out first, and dialogView reads views from the latest dialog.
 */
package com.eldero.android.product.column;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.infolist.InfoListFragment;
import com.eldero.android.product.base.subscribe.activity.SubscribeListActivity;
import com.eldero.android.product.base.subscribe.activity.SubscribeMyListActivity;
import com.eldero.android.product.start.StartTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;

import static com.eldero.android.product.column.ColumnTestSupport.follow;
import static com.eldero.android.product.column.ColumnTestSupport.hosted;
import static com.eldero.android.product.column.ColumnTestSupport.layout;
import static com.eldero.android.product.column.ColumnTestSupport.tapRow;
import static com.eldero.android.product.column.ColumnTestSupport.texts;
import static com.eldero.android.product.start.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user subscribes to columns by class, then pins, cancels and opens them in "my subscriptions". */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    @Before
    public void setUp() {
        StartTestSupport.startServer();
        StartTestSupport.forgetLastBackPress();
    }

    @Test
    public void subscribePinCancelOpen() {
        // User "u1" starts with no subscriptions, so the no-data layout is shown.
        SubscribeMyListActivity mine = openMine("u1");
        waitFor("empty list", () -> mine.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.my_subscribe_add).performClick();
        SubscribeListActivity list = follow(mine, SubscribeListActivity.class);
        ListView classes = list.findViewById(R.id.subscribe_classify_listview);
        RecyclerView cates = list.findViewById(R.id.subscribe_info_listview);
        waitFor("classes", () -> texts(classes, R.id.classify_item_title).equals(Arrays.asList("新闻资讯", "政务公开")));
        // The first class is selected when the screen opens, so its columns fill the right-hand
        // list.
        waitFor("first class", () -> texts(cates, R.id.subscribe_title).equals(Arrays.asList("要闻", "图集")));
        tapRow(classes, R.id.classify_item_title, "政务公开");
        // Checked without waiting, so picking another class must fill its columns at once.
        assertEquals(Arrays.asList("政策解读", "专题报道"), texts(cates, R.id.subscribe_title));
        tapSubscribe(cates, "政策解读");
        // The check reads the server store, so it confirms what was recorded, in the order
        // subscribed: 420 first, then 710.
        waitFor("subscribed 420", () -> subscribed("u1").equals(Arrays.asList("420")));
        tapSubscribe(cates, "专题报道");
        waitFor("subscribed 710", () -> subscribed("u1").equals(Arrays.asList("420", "710")));
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());

        // my list reloads on the bus event; pin the second one
        ListView rows = mine.findViewById(R.id.my_subscribe_info_list);
        waitFor("my list", () -> texts(rows, R.id.my_subscribe_title).size() == 2);
        longPress(rows, "专题报道");
        // The pin action moves the pressed row to the top, and only that row shows the pin label.
        dialogView(R.id.dialog_stick).performClick();
        waitFor("pinned first", () -> texts(rows, R.id.my_subscribe_title).equals(Arrays.asList("专题报道", "政策解读")));
        assertEquals(Arrays.asList("置顶"), texts(rows, R.id.my_subscribe_top));
        longPress(rows, "专题报道");
        // Long-pressing a pinned row offers to unpin it instead.
        assertEquals("取消置顶", ((TextView) dialogView(R.id.dialog_stick)).getText().toString());
        // Dismissing without a click leaves the pin as it was.
        ShadowDialog.getLatestDialog().dismiss();

        longPress(rows, "政策解读");
        dialogView(R.id.dialog_cancle).performClick();
        waitFor("cancelled", () -> texts(rows, R.id.my_subscribe_title).equals(Arrays.asList("专题报道")));
        assertEquals(Arrays.asList("710"), subscribed("u1"));
        // Cancelling goes through mybookcates.do with type "2", and only 710 remains on the
        // server.
        assertEquals("2", ApiServer.lastRequest("mybookcates.do").param("type"));

        tapRow(rows, R.id.my_subscribe_title, "专题报道");
        WrapFragmentActivity column = follow(mine, WrapFragmentActivity.class);
        // An opened subscription is hosted as an InfoListFragment titled with the column's name.
        assertTrue(hosted(column) instanceof InfoListFragment);
        assertEquals("专题报道", ((TextView) column.findViewById(R.id.top_title_tv)).getText().toString());
    }

    @Test
    public void failedSubscribeRollsBackAndServerErrorShowsEmpty() throws Exception {
        SubscribeMyListActivity mine = openMine("u2");
        waitFor("empty list", () -> mine.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.my_subscribe_add).performClick();
        SubscribeListActivity list = follow(mine, SubscribeListActivity.class);
        RecyclerView cates = list.findViewById(R.id.subscribe_info_listview);
        waitFor("first class", () -> texts(cates, R.id.subscribe_title).equals(Arrays.asList("要闻", "图集")));
        // Removes the second column, the one named 图集, from the server data, so subscribing to it
        // is refused with a toast.
        ApiServer.data().getJSONArray("bookcates").remove(1);
        // The count is taken before the tap, to show below that a refused subscribe does not
        // reload "my subscriptions".
        int reloads = ApiServer.requests("mybookcateslist.do").size();
        tapSubscribe(cates, "图集");
        waitFor("refused", () -> "该栏目已下线".equals(ShadowToast.getTextOfLatestToast()));
        // A layout pass runs before reading children, so the RecyclerView's rows reflect the
        // rollback.
        layout(cates.getRootView());
        View button = cates.getChildAt(1).findViewById(R.id.subscribe_add);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The row's add button is back, with its original background, and its progress bar is
        // hidden: the pending state has been undone.
        assertEquals(R.drawable.subscribe_addbtn_selector, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, cates.getChildAt(1).findViewById(R.id.subscribe_progressbar).getVisibility());
        assertEquals(0, subscribed("u2").size());
        assertEquals(reloads, ApiServer.requests("mybookcateslist.do").size());

        // Without "bookclasses" the class request fails. The earlier list is finished before the
        // add button opens a fresh one.
        ApiServer.data().remove("bookclasses");
        list.finish();
        mine.findViewById(R.id.my_subscribe_add).performClick();
        SubscribeListActivity failed = follow(mine, SubscribeListActivity.class);
        waitFor("no classes", () -> failed.findViewById(R.id.subscribe_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.subscribe_progressbar).getVisibility());
    }

    static SubscribeMyListActivity openMine(String loginId) {
        Intent intent = new Intent().putExtra("LOGID_ID", loginId);
        // setup runs the activity's lifecycle up to resumed, so its load of the user's
        // subscriptions starts here.
        return Robolectric.buildActivity(SubscribeMyListActivity.class, intent).setup().get();
    }

    /** The server's subscriptions of a user (mybookcateslist.do), as resource ids. */
    static List<String> subscribed(String loginId) {
        List<String> ids = new ArrayList<>();
        for (JSONObject item : ApiServer.store("mybookcates:" + loginId)) {
            ids.add(item.optString("resourceid"));
        }
        return ids;
    }

    static void tapSubscribe(RecyclerView cates, String name) {
        // Lays the window out so the RecyclerView has child views. Only rows currently attached
        // are searched, and no match throws an AssertionError.
        layout(cates.getRootView());
        for (int i = 0; i < cates.getChildCount(); i++) {
            View row = cates.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.subscribe_title)).getText())) {
                // The click goes to the subscribe_rl area inside the row, not to the row itself.
                row.findViewById(R.id.subscribe_rl).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static void longPress(ListView list, String name) {
        // Lays the window out first, and skips rows that have no title view. The position is
        // passed both as the position and as the id.
        layout(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.my_subscribe_title);
            if (title != null && name.contentEquals(title.getText())) {
                int position = list.getPositionForView(row);
                list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Valid only while the dialog opened by the last long press is the latest one.
     */
    static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().findViewById(id);
    }
}
