/*
 * Runs the help guide twice through finishGuide. Each run checks that the pager has four pages,
 * that settling on the first page leaves the guide open and that settling on the last closes it.
 * The test then checks that the first run starts the home shell and the second starts nothing.
 */
package com.eldero.android.product.start;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.HelpGuideActivity;
import com.eldero.android.product.application.activity.JLHmeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Four guide pages; settling on the last one closes the guide, opening home the first time only. */
@RunWith(RobolectricTestRunner.class)
public class HelpGuideTest {

    private HelpGuideActivity finishGuide() {
        HelpGuideActivity activity = Robolectric.buildActivity(HelpGuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.guidePages);
        assertEquals(4, pager.getAdapter().getCount());
        // Idle on page 0 is not the last page, so the activity must stay open.
        activity.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertFalse(activity.isFinishing());
        // false jumps to the fourth page without animation, so the idle call that follows sees it
        // at once.
        pager.setCurrentItem(3, false);
        activity.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void lastPageOpensHomeOnce() {
        Intent first = shadowOf(finishGuide()).getNextStartedActivity();
        assertEquals(JLHmeActivity.class.getName(), first.getComponent().getClassName());
        // The second guide finishes too, but home opens only on the first run.
        assertNull(shadowOf(finishGuide()).getNextStartedActivity());
    }
}
