package com.eldero.android.product.tabs;

import android.support.design.widget.TabLayout;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLHmeActivity;
import com.eldero.android.product.application.activity.JLWebviewCountActivity;
import com.eldero.android.product.application.activity.SearchBianminActivity;
import com.eldero.android.product.start.StartTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The convenience tab (BianminFragment in the home shell) and its local search. */
@RunWith(RobolectricTestRunner.class)
public class BianminTest {

    private JLHmeActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        StartTestSupport.startServer();
        // a first start: no site remembered from an earlier run
        SPUtils.getInstance().put("lightSiteid", "");
    }

    /** The tab as the home shell shows it for the channel "200" (inventtype 208). */
    private void open() {
        activity = Robolectric.buildActivity(JLHmeActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.home_tablayout);
        StartTestSupport.waitFor("bottom tabs", () -> tabs.getTabCount() == 5);
        tabs.getTabAt(1).select();
        StartTestSupport.advance(100);
        list = activity.findViewById(R.id.recyclerview);
        StartTestSupport.waitFor("light apps", () -> list.getAdapter().getItemCount() > 0);
    }

    /** A finger drag: small steps, each followed by a frame. */
    private void drag(int dy) {
        StartTestSupport.waitFor("list unlocked", () -> list.getLayoutManager().canScrollVertically());
        for (int done = 0; done < dy; done += 30) {
            list.scrollBy(0, 30);
            StartTestSupport.advance(20);
        }
    }

    private static int colorOf(GridView tabs, int index) {
        return ((TextView) tabs.getChildAt(index).findViewById(R.id.img_tab_gridview)).getCurrentTextColor();
    }

    /** The site named by the channel's first column; light apps, groups, tab row in step with the list. */
    @Test
    public void convenienceTab() {
        open();
        // (the shell's home tab asks cates.do for its own columns too: 100, site s1)
        assertEquals(Arrays.asList("200", "2000"), ApiServer.requests("cates.do").stream().map(r -> r.param("cateid"))
                .filter(id -> id.startsWith("2")).collect(Collectors.toList()));
        GridView lightApps = list.getChildAt(0).findViewById(R.id.light_grid);
        assertEquals(4, lightApps.getAdapter().getCount());

        GridView tabs = activity.findViewById(R.id.bianmin_gridview);
        assertEquals(3, tabs.getAdapter().getCount());
        assertEquals(View.GONE, tabs.getVisibility());
        drag(300);
        int theme = activity.getResources().getColor(R.color.app_theme_color);
        int black = activity.getResources().getColor(R.color.black);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("生活缴费", ((TextView) tabs.getChildAt(1).findViewById(R.id.img_tab_gridview)).getText().toString());
        assertEquals(theme, colorOf(tabs, 1));
        assertEquals(black, colorOf(tabs, 0));

        tabs.performItemClick(tabs.getChildAt(0), 0, 0);
        StartTestSupport.advance(100);
        GridLayoutManager layout = (GridLayoutManager) list.getLayoutManager();
        View header = layout.findViewByPosition(2);
        assertEquals("交通出行", ((TextView) header.findViewById(R.id.title)).getText().toString());
        assertEquals(60, header.getTop());
        assertEquals(theme, colorOf(tabs, 0));
        assertEquals(black, colorOf(tabs, 1));

        View cell = layout.findViewByPosition(3);
        cell.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(JLWebviewCountActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://appservice.example:8080/apps/jiazhao.html", page.getStringExtra("URL"));
        assertEquals("驾照查询", page.getStringExtra("TITLE"));
        assertEquals(tabs.getColumnWidth(), tabs.getChildAt(1).getWidth()); // a tab fills its own column only
    }

    /** A site with light apps but no groups: the list still shows them, scrolling does not throw. */
    @Test
    public void siteWithoutGroups() throws Exception {
        JSONArray columns = ApiServer.data().getJSONArray("columns");
        for (int i = 0; i < columns.length(); i++) {
            JSONObject column = columns.getJSONObject(i);
            if ("2000".equals(column.optString("parid")) && "1".equals(column.optString("inventtype"))) {
                column.put("inventtype", "");
            }
        }
        open();
        assertEquals(1, list.getAdapter().getItemCount());
        GridView lightApps = list.getChildAt(0).findViewById(R.id.light_grid);
        assertEquals(4, lightApps.getAdapter().getCount());
        assertEquals(0, ((GridView) activity.findViewById(R.id.bianmin_gridview)).getAdapter().getCount());
    }

    /** The search bar hands the tab's apps over; a name search lists and opens them. */
    @Test
    public void searchByName() {
        open();
        activity.findViewById(R.id.rl_top).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // as the system passes it on: the list extra is written out and read back
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SearchBianminActivity search = Robolectric.buildActivity(SearchBianminActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        EditText keyword = search.findViewById(R.id.search_et);
        ListView results = search.findViewById(R.id.list);

        keyword.setText("  ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, results.getVisibility());

        keyword.setText("缴");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, results.getVisibility());
        // the apps of the groups whose name holds the keyword; the group 生活缴费 itself is no app
        assertEquals(7, results.getAdapter().getCount());
        shadowOf(results).performItemClick(1);
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals("http://appservice.example:8080/apps/water.html", page.getStringExtra("URL"));
        assertEquals("水费缴纳", page.getStringExtra("TITLE"));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /** An empty search after a name search: the list drops the earlier rows at once, not at some later layout. */
    @Test
    public void emptySearchAfterResultsDropsTheRows() {
        open();
        activity.findViewById(R.id.rl_top).performClick();
        SearchBianminActivity search = Robolectric.buildActivity(SearchBianminActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        EditText keyword = search.findViewById(R.id.search_et);
        ListView results = search.findViewById(R.id.list);
        keyword.setText("缴");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartTestSupport.advance(100);
        assertEquals(7, results.getChildCount());
        keyword.setText("");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, results.getCount());
    }
}
