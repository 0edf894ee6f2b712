/*
 * Builds each of the two home shells and checks that the right drawer is locked closed. It then
 * presses back twice: the first press only shows the exit toast and the second, straight after it,
 * finishes the activity. The sliding shell also needs the stub server, since its tabs come from
 * first.do.
 */
package com.eldero.android.product.start;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLHmeActivity;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The shells keep their right drawer locked and exit only on a second back within 2 s; the
 * sliding shell shows the home content (tabs from first.do).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    @Test
    public void backTwiceExits() {
        JLHmeActivity activity = Robolectric.buildActivity(JLHmeActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View right = activity.findViewById(R.id.fragment_content_right);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(right));
        // Both views must be present in the shell's layout.
        assertTrue(activity.findViewById(R.id.duty_grid) != null && activity.findViewById(R.id.tv_queren) != null);

        // Clears the stored time of the last back press so the first press here counts as a first
        // press, whatever an earlier test left behind.
        StartTestSupport.forgetLastBackPress();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        // No clock advance between the presses, so the second falls inside the 2 s window.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void slidingShellShowsHomeAndBackTwiceExits() {
        StartTestSupport.startServer();
        HomeSlideActivity activity = Robolectric.buildActivity(HomeSlideActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(activity.findViewById(R.id.fragment_content_right)));
        TabLayout tabs = activity.findViewById(R.id.home_tablayout);
        // More than one tab means first.do has answered; tab 1 must carry the 便民 label in its
        // custom view.
        StartTestSupport.waitFor("home tabs from first.do", () -> tabs.getTabCount() > 1);
        assertEquals("便民", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_tv)).getText().toString());

        StartTestSupport.forgetLastBackPress();
        // Same two-press rule as the plain shell, after clearing the last press again.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
