/*
 * Opens info lists the way column routes do, by putting a column entity into a
 * WrapFragmentActivity intent, and checks them against the stub server. The tests cover a list
 * with banner, refresh, load-more, end of data and row taps; the two-picture layout and its cell
 * taps; a refused list and a column without items. openColumn, rowTitle, tapRow and tapFooter are
 * shared with ArticleTest and InfoRoutingTest.
 */
package com.eldero.android.product.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.column.data.ColumnInfo;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.start.StartTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Info lists as the column routes host them (WrapFragmentActivity + FragmentFactory). */
@RunWith(RobolectricTestRunner.class)
public class InfoListTest {

    @Before
    public void setUp() {
        StartTestSupport.startServer();
    }

    /**
     * Same as the four-argument form with search set to 0.
     */
    static WrapFragmentActivity openColumn(String id, String commonType, String bannerId) {
        return openColumn(id, commonType, bannerId, 0);
    }

    /**
     * Builds the column the way a route would: resource type "2", a name made from the id, and the
     * given common type, banner id and search flag. It is put into a Bundle under COLUMN_ENTITY,
     * which goes into the intent as BUNDLE_COLUMN.
     */
    static WrapFragmentActivity openColumn(String id, String commonType, String bannerId, int search) {
        ColumnInfo.ColumnResource column = new ColumnInfo.ColumnResource();
        column.setResourceId(id);
        column.setResourceName("栏目" + id);
        column.setResourceType("2");
        column.setCommonType(commonType);
        column.setBannerid(bannerId);
        column.setIssearch(search);
        Bundle b = new Bundle();
        b.putParcelable("COLUMN_ENTITY", column);
        Intent i = new Intent().putExtra("BUNDLE_COLUMN", b);
        return Robolectric.buildActivity(WrapFragmentActivity.class, i).setup().get();
    }

    static String rowTitle(ListView list, int position, int titleId) {
        // A fresh row is built by the adapter for the position; positions include any header
        // entries ahead of the items.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(titleId)).getText().toString();
    }

    /** Taps a list row; ClickUtils keeps the last tap in a static field that outlives a test's clock. */
    static void tapRow(ListView list, int position) {
        // Clearing the guard first means back-to-back row taps in one test each open a screen.
        StartTestSupport.forgetLastClick();
        list.performItemClick(null, position, 0);
    }

    /**
     * Unlike NoticesTest's loadMore, no clock advance here; load more is reached through the
     * footer's parent view, which carries the click.
     */
    static void tapFooter(ListView list) {
        ((View) list.findViewById(R.id.load_more).getParent()).performClick();
    }

    @Test
    public void bannerListRefreshLoadMoreAndTap() throws Exception {
        // Column 140 as common type 2 with banner 110.
        WrapFragmentActivity activity = openColumn("140", "2", "110");
        SingleLayoutListView list = activity.findViewById(R.id.infolist);
        // Two entries ahead of the items (rows 2 and 11 are items 1 and 10), ten items, and one
        // trailing footer.
        StartTestSupport.waitFor("list", () -> list.getAdapter().getCount() == 2 + 10 + 1);
        LinearLayout dots = activity.findViewById(R.id.dian);
        // The banner's dot row gets one dot per banner picture, four here.
        StartTestSupport.waitFor("banner", () -> dots.getChildCount() == 4);
        assertEquals("要闻第1条", rowTitle(list, 2, R.id.title));
        assertEquals("要闻第10条", rowTitle(list, 11, R.id.title));
        ApiServer.find("infos", "titleid", "n1").put("titletext", "要闻第1条（更新）");
        list.startRefresh();
        // Refresh re-fetches the first page, so the changed title shows up in row 2.
        StartTestSupport.waitFor("refresh", () -> rowTitle(list, 2, R.id.title).endsWith("（更新）"));

        tapFooter(list);
        // Load more adds items 11 and 12 after the last orderid of 10.
        StartTestSupport.waitFor("more", () -> list.getAdapter().getCount() == 2 + 12 + 1);
        assertEquals("10", ApiServer.lastRequest("infolist.do").param("orderid"));
        assertEquals("要闻第12条", rowTitle(list, 13, R.id.title));
        tapFooter(list);
        // The second load-more finds nothing after item 12, and the toast says so.
        StartTestSupport.waitFor("no more", () -> "没有更多内容".equals(ShadowToast.getTextOfLatestToast()));

        // Row 3, past the two leading entries, is the second item, n2.
        tapRow(list, 3);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n2", ((InfoItem) next.getParcelableExtra("infoEntity")).getInfoId());
    }

    @Test
    public void twoPictureModeShowsTwoPerRowAndOpensTheCell() {
        WrapFragmentActivity activity = openColumn("720", "5", "");
        ListView list = activity.findViewById(R.id.infolist);
        // One header, one row holding the column's two items side by side, and one footer.
        StartTestSupport.waitFor("rows", () -> list.getAdapter().getCount() == 1 + 1 + 1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("图集一", ((TextView) row.findViewById(R.id.left_tv)).getText().toString());
        assertEquals("图集二", ((TextView) row.findViewById(R.id.right_tv)).getText().toString());
        StartTestSupport.forgetLastBackPress();
        // The right cell of the row opens its own item, the second one, p2.
        row.findViewById(R.id.right_linear).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("p2", ((InfoItem) next.getParcelableExtra("infoEntity")).getInfoId());
    }

    /** A list the server refuses shows the empty text; load more still works before any data (two-picture mode). */
    @Test
    public void errorReplyAndEmptyList() {
        String path = ApiServer.JMPORTAL + "infolist.do";
        // The stock handler is kept so it can be put back.
        ApiServer.Handler lists = ApiServer.ROUTES.get(path);
        // Every list request now gets an error reply with code "1".
        ApiServer.route(path, r -> ApiServer.error("1", "栏目已停用"));
        try {
            WrapFragmentActivity activity = openColumn("730", "5", "");
            ListView list = activity.findViewById(R.id.infolist);
            View noData = activity.findViewById(R.id.info_nodata_tv);
            StartTestSupport.waitFor("error", () -> noData.getVisibility() == View.VISIBLE);
            tapFooter(list);
            StartTestSupport.waitFor("more", () -> ApiServer.requests("infolist.do").size() == 2);
            // The load-more request goes out with type "2" even though no data has arrived.
            assertEquals("2", ApiServer.lastRequest("infolist.do").param("type"));
        } finally {
            // Restored in finally, so the rest of this test and later tests get normal list
            // replies even if an assertion fails above.
            ApiServer.route(path, lists);
        }
        // a column without items: empty text, and load more asks nothing
        WrapFragmentActivity activity = openColumn("999", "2", "998");
        ListView list = activity.findViewById(R.id.infolist);
        View noData = activity.findViewById(R.id.info_nodata_tv);
        // The request log still holds the two from the refused column, so 4 means this column has
        // asked twice.
        StartTestSupport.waitFor("empty", () -> noData.getVisibility() == View.VISIBLE && ApiServer.requests("infolist.do").size() == 4);
        tapFooter(list);
        // Time for any request the footer tap might start; the count staying at 4 shows none went
        // out.
        StartTestSupport.advance(100);
        assertEquals(4, ApiServer.requests("infolist.do").size());
    }
}
