package com.eldero.android.product.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLHmeActivity;
import com.eldero.android.product.base.home.HomeFragment;
import com.eldero.android.product.start.StartTestSupport;

import org.robolectric.Robolectric;

import static com.eldero.android.product.start.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home shell as the app shows it, against stubs/server. */
final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /** Fresh server data; the click guards are static and outlive a test's app: they forget. */
    static void startServer() {
        StartTestSupport.startServer();
        StartTestSupport.forgetLastBackPress();
        StartTestSupport.forgetLastClick();
    }

    static JLHmeActivity launchShell() {
        return Robolectric.buildActivity(JLHmeActivity.class).setup().get();
    }

    /** The page HomeCenterFragment shows for tab tag + 1 ("1".."5"). */
    static Fragment page(JLHmeActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fram).getFragmentManager().findFragmentByTag(tag);
    }

    /** The home tab as the shell shows it, once its news list and banner are drawn (the banner comes in its own reply). */
    static Activity launchHome() {
        JLHmeActivity activity = launchShell();
        waitFor("home page", () -> page(activity, "1") instanceof HomeFragment);
        ListView news = activity.findViewById(R.id.lv_jlfirst);
        ViewPager banner = activity.findViewById(R.id.banner_info);
        waitFor("news list and banner", () -> news.getAdapter() != null && news.getAdapter().getCount() > 0 && banner.getChildCount() > 0);
        return activity;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The screen the activity started last (after the click guards' interval), checked by class. */
    static Intent opened(Activity activity, Class<?> screen) {
        StartTestSupport.advance(600);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A finger pulling the view down from its top and letting go. */
    static void pull(View view) {
        // the finger drags the page back to its top first (the list's layout may have scrolled it)
        view.scrollTo(0, 0);
        int[] ys = {0, 20, 900, 900};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            view.onTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], 10, ys[i], 0));
        }
    }
}
