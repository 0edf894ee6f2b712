/*
 * Checks that channels and columns from the stub server route to the right screens and fragments.
 * channels() and columns() load data through the app's repositories and poll until the callback
 * fills a map. openChannel and openColumn ask WrapFragmentActivity to start a screen from a bare
 * launcher activity, and ColumnTestSupport.follow builds the started activity. The test then reads
 * its hosted fragment, tab titles, pager pages or list rows. Tests edit ApiServer.data() in place
 * to add or remove columns and read ApiServer's request log for sent parameters. The server is
 * started before each test, and the screens follow built are closed after it.
 */
package com.eldero.android.product.column;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.eldero.android.jssdklib.intent.WebviewFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLWebviewCountActivity;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.channel.fragment.ChannelFragment;
import com.eldero.android.product.base.column.activity.ColumnMultiActivity;
import com.eldero.android.product.base.column.data.ColumnCallbacks;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;
import com.eldero.android.product.base.column.data.ColumnRepository;
import com.eldero.android.product.base.column.fragment.ColumnGridFragment;
import com.eldero.android.product.base.column.fragment.ColumnListFragment;
import com.eldero.android.product.base.column.fragment.ColumnTabFragment;
import com.eldero.android.product.base.indexFrame.mvp.ChannelRepository;
import com.eldero.android.product.base.indexFrame.mvp.ChannelResponse.ChannelEntity;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameContract;
import com.eldero.android.product.base.info.fragment.ArticleFragment;
import com.eldero.android.product.base.infolist.CommonListFragment;
import com.eldero.android.product.base.infolist.InfoListFragment;
import com.eldero.android.product.start.StartTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

import static com.eldero.android.product.column.ColumnTestSupport.follow;
import static com.eldero.android.product.column.ColumnTestSupport.hosted;
import static com.eldero.android.product.column.ColumnTestSupport.tapRow;
import static com.eldero.android.product.column.ColumnTestSupport.texts;
import static com.eldero.android.product.start.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Channels and columns of the server open, through FragmentFactory, the screens that show them. */
@RunWith(RobolectricTestRunner.class)
public class ColumnRoutingTest {

    /**
     * Every open starts from this activity, and follow reads the intent it queued, so each open is
     * followed by its follow before the next open.
     */
    private final Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        // closeAll pauses, stops and destroys every activity follow built, so timers they started
        // end with the test.
        ColumnTestSupport.closeAll();
    }

    @Before
    public void setUp() {
        // Runs before every test so the repositories and screens have the stub server to call.
        StartTestSupport.startServer();
    }

    @Test
    public void channelsAndColumnsOpenTheirScreens() throws Exception {
        // Keys are channel ids in load order; the ids used below must exist in the stub data, or
        // get returns null.
        Map<String, ChannelEntity> channels = channels();
        // tab channel: the channel's own columns replace the web tabs
        WrapFragmentActivity tabs = openChannel(channels.get("400"));
        assertTrue(hosted(tabs) instanceof ColumnTabFragment);
        // Tab titles arrive asynchronously, so they are polled with waitFor instead of asserted
        // once.
        waitFor("tabs of channel 400", () -> tabTitles(tabs).equals(Arrays.asList("要闻", "政策解读")));
        assertEquals("资讯", ((TextView) tabs.findViewById(R.id.top_title_tv)).getText().toString());
        ViewPager pager = tabs.findViewById(R.id.column_vp);
        // page() calls getItem, which builds the fragment for a position, so this checks which
        // fragment type each tab gets, not the instance attached to the pager.
        assertTrue(page(pager, 0) instanceof InfoListFragment && page(pager, 1) instanceof ArticleFragment);
        // lastRequest reads the most recent chancates.do call; its channelid must match the opened
        // channel.
        assertEquals("400", ApiServer.lastRequest("chancates.do").param("channelid"));

        // grid channel: its own columns are the cells (not a column's child), a cell opens its column
        ApiServer.data().getJSONArray("columns").put(new org.json.JSONObject().put("resourceid", "711")
                .put("resourcename", "专题子栏目").put("parid", "710").put("resourcetype", "2").put("commontype", "2"));
        // Column 711, added to the stub data just above with parid 710, must not show as a cell;
        // the wait below expects only two titles.
        WrapFragmentActivity grid = openChannel(channels.get("700"));
        assertTrue(hosted(grid) instanceof ColumnGridFragment);
        RecyclerView cells = grid.findViewById(R.id.column_rv);
        waitFor("grid of channel 700", () -> texts(cells, R.id.column_item_title).equals(Arrays.asList("专题报道", "图集")));
        // tapRow first lays the window out at 1080x5000 so the RecyclerView has rows to match.
        tapRow(cells, R.id.column_item_title, "图集");
        // follow asserts the started class before building it, so a wrong route fails here as a
        // class-name mismatch.
        assertTrue(hosted(follow(grid, WrapFragmentActivity.class)) instanceof CommonListFragment);

        // content channel
        assertTrue(hosted(openChannel(channels.get("600"))) instanceof InfoListFragment);

        // columns under 800: a column list, its nested list, the light apps, a web column
        Map<String, ColumnResource> columns = columns("800");
        WrapFragmentActivity guide = openColumn(columns.get("810"));
        assertTrue(hosted(guide) instanceof ColumnListFragment);
        RecyclerView rows = guide.findViewById(R.id.column_rv);
        waitFor("column list 810", () -> texts(rows, R.id.column_item_title).equals(Arrays.asList("个人办事", "法人办事")));
        tapRow(rows, R.id.column_item_title, "个人办事");
        // One row of the column list opens a nested ColumnMultiActivity, while the other row,
        // tapped below, opens a WrapFragmentActivity directly.
        ColumnMultiActivity nested = follow(guide, ColumnMultiActivity.class);
        RecyclerView nestedRows = nested.findViewById(R.id.column_rv);
        assertEquals(Arrays.asList("户籍办理", "社保办理"), texts(nestedRows, R.id.column_item_title));
        tapRow(nestedRows, R.id.column_item_title, "社保办理");
        assertTrue(hosted(follow(nested, WrapFragmentActivity.class)) instanceof ArticleFragment);
        // follow took the earlier intent off guide's queue, so this follow reads only the intent
        // from this tap.
        tapRow(rows, R.id.column_item_title, "法人办事");
        assertTrue(hosted(follow(guide, WrapFragmentActivity.class)) instanceof CommonListFragment);

        WrapFragmentActivity service = openColumn(columns.get("820"));
        assertTrue(hosted(service) instanceof ChannelFragment);
        RecyclerView light = service.findViewById(R.id.recyclerview);
        waitFor("light apps of 820", () -> texts(light, R.id.title).equals(
                Arrays.asList("办事大厅", "民生服务", "水电缴费", "医院挂号", "交通出行", "公交卡充值")));
        GridView strip = light.findViewById(R.id.light_grid);
        // Taps the second light app at position 1 with id 1; the started screen's URL must equal
        // column 8212's lightappurl, which optString gives as "" when absent.
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        assertEquals(ApiServer.find("columns", "resourceid", "8212").optString("lightappurl"),
                follow(service, JLWebviewCountActivity.class).getIntent().getStringExtra("URL"));
        GridView tabRow = light.findViewById(R.id.tab_grid);
        // The tab grid's grandparent must span the RecyclerView's full width, using the 1080 px
        // layout done by the earlier texts calls.
        assertEquals(light.getWidth(), ((View) tabRow.getParent().getParent()).getWidth());
        // Eight entries: two fixed labels, then the same six app names as the title rows, in
        // order.
        assertEquals(Arrays.asList("热门服务", "tab", "办事大厅", "民生服务", "水电缴费", "医院挂号", "交通出行", "公交卡充值"),
                texts(tabRow, R.id.img_tab_gridview));
        tapRow(light, R.id.title, "医院挂号");
        // A tap on a title row passes the app's name as the TITLE extra.
        assertEquals("医院挂号", follow(service, JLWebviewCountActivity.class).getIntent().getStringExtra("TITLE"));

        Fragment web = hosted(openColumn(columns.get("830")));
        // For a web column, the hosted fragment's URL argument must equal the column's
        // lightappurl.
        assertEquals(columns.get("830").getLightappurl(), web.getArguments().getString("URL"));
        assertTrue(web instanceof WebviewFragment);

        // a special topic as a list of its items
        WrapFragmentActivity.openZt(launcher, "710", "专题报道", 2, "");
        assertTrue(hosted(follow(launcher, WrapFragmentActivity.class)) instanceof CommonListFragment);
    }

    @Test
    public void emptyOrFailedColumnsLeaveWebTabsAndNoData() throws Exception {
        // a special topic with no columns, then one whose columns can't be had, keep the web tabs
        for (String topic : new String[]{"998", "999"}) {
            // On the second pass the whole columns array moves to "columns_kept", so the served
            // data has no columns until it is put back after the loop.
            if ("999".equals(topic)) {
                ApiServer.data().put("columns_kept", ApiServer.data().remove("columns"));
            }
            WrapFragmentActivity.openZt(launcher, topic, "专题", 1, "");
            WrapFragmentActivity tabs = follow(launcher, WrapFragmentActivity.class);
            // The request log grows across the loop: one chancates.do call after the first topic
            // and two after the second, so the wait compares with the running total.
            waitFor("chancates.do " + topic, () -> ApiServer.requests("chancates.do").size() == ("998".equals(topic) ? 1 : 2));
            // 200 ms of simulated time lets work posted after the reply run before the tabs are
            // read.
            StartTestSupport.advance(200);
            // Both topics must fall back to the same seven web tabs, the first loading the URL
            // checked below.
            assertEquals(Arrays.asList("要闻", "省政府", "省长", "政务", "互动", "省情", "数据"), tabTitles(tabs));
            ViewPager pager = tabs.findViewById(R.id.column_vp);
            assertEquals("http://app.portal.example/yw/", ((WebviewFragment) page(pager, 0)).getArguments().getString("URL"));
        }
        ApiServer.data().put("columns", ApiServer.data().remove("columns_kept"));

        // a column list whose column has no children any more shows "no data"
        Map<String, ColumnResource> columns = columns("800");
        // Removes every column whose parid is 810, walking from the end so removals don't shift
        // entries not yet checked; column 810 itself was loaded earlier and stays.
        org.json.JSONArray all = ApiServer.data().getJSONArray("columns");
        for (int i = all.length() - 1; i >= 0; i--) {
            if ("810".equals(all.getJSONObject(i).getString("parid"))) {
                all.remove(i);
            }
        }
        WrapFragmentActivity guide = openColumn(columns.get("810"));
        RecyclerView rows = guide.findViewById(R.id.column_rv);
        // Both conditions must hold together: the no-data label is visible and no titled rows
        // remain; the progress bar must then be GONE.
        waitFor("no data", () -> guide.findViewById(R.id.column_nodata_tv).getVisibility() == View.VISIBLE
                && texts(rows, R.id.column_item_title).isEmpty());
        assertEquals(View.GONE, guide.findViewById(R.id.column_progressbar).getVisibility());
    }

    private static Fragment page(ViewPager pager, int position) {
        // The cast throws ClassCastException if the pager uses an adapter other than
        // FragmentPagerAdapter.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    private List<String> tabTitles(Activity activity) {
        TabLayout tabLayout = activity.findViewById(R.id.column_tl);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Plain tabs give their text, and String.valueOf turns a null into "null"; custom tabs
            // give the column_tab_title text inside the custom view.
            titles.add(tab.getCustomView() == null ? String.valueOf(tab.getText())
                    : ((TextView) tab.getCustomView().findViewById(R.id.column_tab_title)).getText().toString());
        }
        return titles;
    }

    private WrapFragmentActivity openChannel(ChannelEntity channel) {
        // follow builds the screen and also registers it for closing in tearDown.
        WrapFragmentActivity.openChannel(launcher, channel);
        return follow(launcher, WrapFragmentActivity.class);
    }

    private WrapFragmentActivity openColumn(ColumnResource column) {
        WrapFragmentActivity.openColumn(launcher, column);
        return follow(launcher, WrapFragmentActivity.class);
    }

    private static Map<String, ChannelEntity> channels() throws Exception {
        Map<String, ChannelEntity> channels = new LinkedHashMap<>();
        // The callback fills the map later, so waitFor polls until it is non-empty.
        new ChannelRepository().loadChannels(new IndexFrameContract.ChannelUpdateCallback() {
            @Override
            public void onLoaded(List<ChannelEntity> loaded) {
                for (ChannelEntity channel : loaded) {
                    channels.put(channel.getId(), channel);
                }
            }

            @Override
            public void onError(String message) {
                throw new AssertionError(message);
            }
        });
        waitFor("first.do", () -> !channels.isEmpty());
        // the database outlives the test: leave no channels that would start other tests' home screens
        org.xutils.x.getDb(com.eldero.android.product.application.MyApplication.daoConfig).delete(ChannelEntity.class);
        return channels;
    }

    private static Map<String, ColumnResource> columns(String cateId) {
        Map<String, ColumnResource> columns = new LinkedHashMap<>();
        // Same pattern as channels(), for the child columns of cateId, keyed by resourceId.
        new ColumnRepository().loadCates(cateId, new ColumnCallbacks.ColumnListCallback() {
            @Override
            public void onLoaded(List<ColumnResource> items) {
                for (ColumnResource column : items) {
                    columns.put(column.getResourceId(), column);
                }
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        // Waits only until the map is non-empty; an empty reply would time out here.
        waitFor("cates.do " + cateId, () -> !columns.isEmpty());
        return columns;
    }
}
