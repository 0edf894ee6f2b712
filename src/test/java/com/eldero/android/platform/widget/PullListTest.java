/*
 * Robolectric tests for SingleLayoutListView and WaterfallListView. They cover pull-down refresh
 * through synthetic touches, load-more by tapping the footer or by going idle at the bottom, the
 * footer texts for loading and failure, and guards against a second load while loading or a load
 * during refresh. The refreshes and loads counters record listener calls, and JUnit gives each
 * test fresh counters.
 */
package com.eldero.android.platform.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.eldero.android.platform.R;
import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.platform.thirdgit.waterfall.WaterfallListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;

import java.util.Arrays;

/** Pull-to-refresh / load-more lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PullListTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int refreshes, loads;

    /**
     * A three-row adapter and a real content view give the list a layout, so its header and footer
     * exist. Idling runs the posted layout work.
     */
    private <T extends ListView> T show(T list) {
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static void touch(View v, int action, float y) {
        // Calls onTouchEvent directly, which bypasses touch interception, with x fixed at 10.
        v.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    private static void tapFooter(ListView list) {
        ((View) list.findViewById(R.id.load_more).getParent()).performClick();
    }

    private static String footerText(ListView list) {
        return ((TextView) list.findViewById(R.id.load_more)).getText().toString();
    }

    @Test
    public void singleLayoutList_refreshesByPullAndLoadsByTapAutoAndAfterFailure() {
        SingleLayoutListView list = new SingleLayoutListView(activity, null);
        list.setCanLoadMore(true);
        list.setOnRefreshListener(() -> refreshes++);
        list.setOnLoadListener(() -> loads++);
        show(list);

        // pull down far enough and release: refresh
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 20);
        touch(list, MotionEvent.ACTION_MOVE, 900);
        touch(list, MotionEvent.ACTION_UP, 900);
        assertEquals(1, refreshes);
        // Completing the refresh writes the "最近更新：" last-updated line in the header.
        list.refreshComplete();
        assertTrue(((TextView) list.findViewById(R.id.head_lastUpdatedTextView)).getText().toString().startsWith("最近更新："));

        // manual mode: the footer asks for a tap, the tap loads
        list.resetFooter();
        assertEquals("点击加载更多", footerText(list));
        tapFooter(list);
        assertEquals(1, loads);
        assertEquals("正在加载…", footerText(list));
        // a second tap while loading starts nothing
        tapFooter(list);
        assertEquals(1, loads);

        // automatic mode: reaching the bottom loads; a failure shows the failed text, a tap retries
        list.setAutoLoadMore(true);
        list.resetFooter();
        // State 0 is SCROLL_STATE_IDLE. With all three rows visible and auto mode on, this starts
        // the second load.
        list.onScrollStateChanged(list, 0);
        assertEquals(2, loads);
        // After a failure the footer stays visible with retry text and an idle scroll no longer
        // loads. Only a tap retries, bringing loads to 3.
        list.setLoadFailed(true);
        list.resetFooter();
        assertEquals("加载失败，点击重试", footerText(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.load_more).getVisibility());
        list.onScrollStateChanged(list, 0);
        assertEquals(2, loads);
        tapFooter(list);
        assertEquals(3, loads);
    }

    @Test
    public void footerTapDuringHeaderRefresh_doesNotLoad() {
        SingleLayoutListView list = new SingleLayoutListView(activity, null);
        list.setCanLoadMore(true);
        list.setOnRefreshListener(() -> refreshes++);
        list.setOnLoadListener(() -> loads++);
        list.setOnLoadListener(null);
        // startRefresh calls the refresh listener once. A footer tap during the refresh loads
        // nothing, and the same tap after refreshComplete loads once.
        show(list).startRefresh();
        tapFooter(list);
        assertEquals(1, refreshes);
        assertEquals(0, loads);
        list.refreshComplete();
        tapFooter(list);
        assertEquals(1, loads);
    }

    @Test
    public void loadListenerWithoutSetCanLoadMore_stillGetsAFooter() {
        // Without setCanLoadMore, a load listener alone still gives the single list a tap-mode
        // footer. It also lets the waterfall in auto mode load on an idle scroll.
        SingleLayoutListView single = new SingleLayoutListView(activity, null);
        single.setOnLoadListener(() -> loads++);
        show(single).onScrollStateChanged(single, 0);
        assertEquals("点击加载更多", footerText(single));
        WaterfallListView waterfall = new WaterfallListView(activity, null);
        waterfall.setAutoLoadMore(true);
        waterfall.setOnLoadListener(() -> loads++);
        show(waterfall).onScrollStateChanged(waterfall, 0);
        assertEquals(1, loads);
    }

    @Test
    public void waterfallList_refreshesAndLoads() {
        WaterfallListView list = new WaterfallListView(activity, null);
        list.setCanLoadMore(true);
        list.setAutoLoadMore(true);
        list.setOnRefreshListener(() -> refreshes++);
        list.setOnLoadListener(() -> loads++);
        show(list);
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 20);
        touch(list, MotionEvent.ACTION_MOVE, 900);
        touch(list, MotionEvent.ACTION_UP, 900);
        assertEquals(1, refreshes);
        // Ends the header refresh before the idle scroll below, which then loads and shows the
        // loading text.
        list.onRefreshFinished();
        // the scroll events reach the list through WaterfallScrollEvents: idle at the bottom loads
        list.onScrollStateChanged(list, 0);
        assertEquals(1, loads);
        assertEquals("正在加载…", footerText(list));
        list.setLoadFailed(true);
        // The waterfall's counterpart of resetFooter. After a failure it shows retry text, and a
        // tap loads again.
        list.resetFooterState();
        assertEquals("加载失败，点击重试", footerText(list));
        tapFooter(list);
        assertEquals(2, loads);
    }
}
