/*
 * Tests the search screen reached from a column list's search bar. openSearch opens the column,
 * taps the bar and builds SearchInfoActivity from the Intent it started. search types a keyword
 * and presses the keyboard's search key. The tests then check the searchinfolist.do parameters and
 * paging through the footer. They also check that a new search replaces the results, and the
 * toasts and prompt for an empty keyword, no match, no more pages and an unknown column.
 */
package com.eldero.android.product.info;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.search.activity.SearchInfoActivity;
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

/** Search of a column's info from its list screens' search bars (searchinfolist.do). */
@RunWith(RobolectricTestRunner.class)
public class SearchInfoTest {

    @Before
    public void setUp() {
        StartTestSupport.startServer();
    }

    /** commonType "2": InfoListFragment's bar; "4": CommonListFragment's. */
    static SearchInfoActivity openSearch(String column, String commonType) {
        WrapFragmentActivity host = InfoListTest.openColumn(column, commonType, "", 1);
        host.findViewById(R.id.search_rl).performClick();
        // The started Intent carries the column the search is scoped to, which later shows up as
        // the resourceid parameter.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(SearchInfoActivity.class, intent).setup().get();
    }

    static void search(SearchInfoActivity activity, String keyword) {
        EditText edit = activity.findViewById(R.id.search_et);
        edit.setText(keyword);
        // Sends the search action as the keyboard would; the screen reads the EditText text when
        // it handles it.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchPagesAndOpensAResult() {
        SearchInfoActivity activity = openSearch("140", "2");
        ListView list = activity.findViewById(R.id.search_result_list);
        search(activity, "要闻");
        // Header, ten results and the footer.
        StartTestSupport.waitFor("page 1", () -> list.getAdapter().getCount() == 1 + 10 + 1);
        assertEquals("要闻", ApiServer.lastRequest("searchinfolist.do").param("keyword"));
        assertEquals("140", ApiServer.lastRequest("searchinfolist.do").param("resourceid"));
        InfoListTest.tapFooter(list);
        // Page 2 appends two results to the ten, making twelve.
        StartTestSupport.waitFor("page 2", () -> list.getAdapter().getCount() == 1 + 12 + 1);
        assertEquals("2", ApiServer.lastRequest("searchinfolist.do").param("page"));

        search(activity, "第1");
        // Four results, not sixteen, so a new keyword replaces the list instead of adding to it.
        StartTestSupport.waitFor("new search", () -> list.getAdapter().getCount() == 1 + 4 + 1);
        assertEquals("要闻第10条", InfoListTest.rowTitle(list, 2, R.id.title));
        Intent open = InfoRoutingTest.open(list, 4);
        // Row 4 is the last of the four matches, item n12.
        assertEquals("n12", ((InfoItem) open.getParcelableExtra("infoEntity")).getInfoId());
    }

    /** Empty keyword, no match, a server error reply, and an empty next page. */
    @Test
    public void emptyKeywordNoResultErrorReplyAndNoMore() {
        SearchInfoActivity activity = openSearch("420", "4");
        ListView list = activity.findViewById(R.id.search_result_list);
        TextView prompt = activity.findViewById(R.id.please_message);
        // A keyword of spaces only is refused with a toast, and the next check shows no request
        // reached the server.
        search(activity, "  ");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ApiServer.requests("searchinfolist.do").size());

        search(activity, "要闻");
        // Column 420 has no match for this keyword, so the prompt text is set and shown instead of
        // rows.
        StartTestSupport.waitFor("no result", () -> "没有搜索到相关信息".equals(prompt.getText().toString()));
        assertEquals(View.VISIBLE, prompt.getVisibility());

        search(activity, "政策");
        StartTestSupport.waitFor("one result", () -> list.getAdapter().getCount() == 1 + 1 + 1);
        InfoListTest.tapFooter(list);
        // The second page is empty, which gives the no-more toast rather than new rows.
        StartTestSupport.waitFor("no more", () -> "没有更多内容".equals(ShadowToast.getTextOfLatestToast()));

        // Column 730 gets an error reply from the stub server, which the screen shows as a toast.
        SearchInfoActivity unknown = openSearch("730", "4");
        search(unknown, "要闻");
        StartTestSupport.waitFor("error", () -> "栏目不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
