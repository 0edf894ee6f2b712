/*
 * Robolectric tests for AutoScrollViewPager that advance virtual time on the paused main looper
 * and check when pages change. The helper builds a pager with a set number of text pages and a
 * ScalePageTransformer. The tests check that auto scroll fires at the set interval, that the last
 * page wraps to the first, and that scrolling is held while a finger is down. They also check that
 * scrolling stays off after stopAutoScroll and never starts with a single page.
 */
package com.eldero.android.platform.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.*;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.platform.utils.transform.ScalePageTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;

import java.lang.reflect.Field;
import java.time.Duration;

/** Banner pager (auto scroll, interval, touch pause) with ScalePageTransformer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AutoScrollViewPagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private AutoScrollViewPager pager(int pages) {
        AutoScrollViewPager pager = new AutoScrollViewPager(activity, null);
        // true draws pages in reverse order, so the transformer's scaling applies with the later
        // page on the bottom.
        pager.setPageTransformer(true, new ScalePageTransformer());
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return pages; }
            @Override public boolean isViewFromObject(View v, Object o) { return v == o; }
            @Override public Object instantiateItem(ViewGroup c, int p) {
                TextView v = new TextView(activity);
                v.setText("page" + p);
                c.addView(v);
                return v;
            }
            @Override public void destroyItem(ViewGroup c, int p, Object o) { c.removeView((View) o); }
        });
        activity.setContentView(pager);
        // Idling once lets the first layout and page creation finish before a test starts the
        // clock.
        idle(0);
        return pager;
    }

    private static void idle(long ms) {
        // idleFor moves Robolectric's virtual clock forward and runs every message due in that
        // span, so no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void autoScrollsAtTheIntervalCyclesAndPausesWhileTouched() throws Exception {
        AutoScrollViewPager pager = pager(3);
        // Reads ViewPager's private scroller by reflection to confirm the pager installed a
        // ScaledScroller.
        Field scroller = ViewPager.class.getDeclaredField("mScroller");
        scroller.setAccessible(true);
        assertTrue(scroller.get(pager) instanceof ScaledScroller);

        pager.setInterval(1000);
        pager.startAutoScroll();
        // 900 ms falls before the 1000 ms interval and 200 ms more falls after it, so the page
        // moves exactly once.
        idle(900);
        assertEquals(0, pager.getCurrentItem());
        idle(200);
        assertEquals(1, pager.getCurrentItem());
        // once the scroll has run, the page beside the current one is scaled down by the transformer
        idle(1000);
        // Applies the finished scroll so the transformer sees final positions. Page 0, now beside
        // current page 1, is scaled to 0.85.
        pager.computeScroll();
        View first = pager.getChildAt(0);
        assertEquals(0.85f, first.getScaleX(), 0.01f);

        touch(pager, MotionEvent.ACTION_DOWN);
        // Five seconds pass while the finger is down with no page change.
        idle(5000);
        assertEquals(1, pager.getCurrentItem());
        touch(pager, MotionEvent.ACTION_UP);
        // After release, 1100 ms moves the pager from 1 to 2. The next 2000 ms ends on page 0, so
        // the last page wraps to the first.
        idle(1100);
        assertEquals(2, pager.getCurrentItem());
        idle(2000);
        assertEquals(0, pager.getCurrentItem());

        // after the host stops it, a touch does not restart it
        pager.stopAutoScroll();
        int item = pager.getCurrentItem();
        touch(pager, MotionEvent.ACTION_DOWN);
        touch(pager, MotionEvent.ACTION_UP);
        idle(5000);
        // Neither the touch nor 5 s of time restarts scrolling after stopAutoScroll.
        assertEquals(item, pager.getCurrentItem());
    }

    @Test
    public void singlePage_neverScrolls() {
        AutoScrollViewPager pager = pager(1);
        // With a single page the pager stays put, even with zero delay and 9 s of virtual time.
        pager.startAutoScrollDelayed(0);
        idle(9000);
        assertEquals(0, pager.getCurrentItem());
    }
}
