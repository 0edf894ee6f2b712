package com.eldero.android.product.home;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.application.activity.JLHmeActivity;
import com.eldero.android.product.base.home.HomeFragment;
import com.eldero.android.product.start.StartTestSupport;
import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.SPUtils;

import org.robolectric.Robolectric;

import static com.eldero.android.product.start.StartTestSupport.waitFor;

import java.lang.reflect.Field;
import org.robolectric.Shadows;
import org.xutils.ex.DbException;
import org.xutils.x;

/** The home shell as the app shows it, against stubs/server. */
final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /**
     * Fresh server data. SPUtils and xUtils' DbManager outlive a test's app (static instances), so
     * the tables are dropped, SPUtils opens this app's preferences and the click guards forget.
     */
    static void startServer() throws DbException {
        StartTestSupport.startServer();
        x.getDb(MyApplication.daoConfig).dropDb();
        StartTestSupport.forgetLastBackPress();
        try {
            Field instance = SPUtils.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, -1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what the main looper has queued (fragment transactions are committed there). */
    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home tab as the shell shows it, once its news list is drawn. */
    static HomeFragment launchHome() {
        JLHmeActivity activity = launchShell();
        waitFor("home page", () -> page(activity, "1") instanceof HomeFragment);
        HomeFragment home = (HomeFragment) page(activity, "1");
        ListView news = activity.findViewById(R.id.lv_jlfirst);
        waitFor("news list", () -> news.getAdapter() != null && news.getAdapter().getCount() > 0);
        return home;
    }

    static JLHmeActivity launchShell() {
        return Robolectric.buildActivity(JLHmeActivity.class).setup().get();
    }

    static String tabNames(TabLayout tabs) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_tv)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /** The page HomeCenterFragment shows for tab tag + 1 ("1".."5"). */
    static Fragment page(JLHmeActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fram).getFragmentManager().findFragmentByTag(tag);
    }
}
