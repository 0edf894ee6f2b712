/*
 * Boots the app's launcher activity in Robolectric against the stub server, steps the main looper
 * through the splash countdown and prints what appears. run() opens the launcher with open() and
 * waits for either the splash picture or an update dialog. answerUpdatePrompt() cancels that
 * dialog where a cancel button is shown. The test then advances simulated time a second at a time
 * until the splash starts another activity. That activity is opened, and settle() re-reads its
 * view tree through walk() and texts() until the visible text stops changing, and the result is
 * printed.
 */
package com.eldero.android.product;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.product.start.StartTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README "Run"), not a test (surefire's default includes skip it): the
 * manifest's launcher opens in Robolectric with stubs/server running; the update prompt is
 * cancelled; the splash and then the activity it starts are printed as they show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        // Started first so the stub server is already up when the launcher activity is created.
        StartTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher, which the next assert turns into a
        // readable failure.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        say("app " + app.getClass().getSimpleName() + ", stubs/server on " + ApiServer.PORTS
                + ", launcher " + launch.getComponent().getShortClassName());
        Activity splash = open(launch);

        ImageView picture = splash.findViewById(R.id.splash_bg_iv);
        TextView title = splash.findViewById(R.id.splash_title_tv);
        // The first wait accepts either event, since an update dialog can show before the picture
        // or instead of it.
        StartTestSupport.waitFor("the splash picture or an update prompt", () ->
                splash.findViewById(R.id.splash_download_iv).getVisibility() == View.VISIBLE
                        || ShadowDialog.getLatestDialog() != null);
        // A prompt found by the first wait is answered here, before waiting on the picture alone.
        answerUpdatePrompt();
        // A missing picture is only logged: the AssertionError from waitFor is caught and the run
        // goes on to the countdown.
        try {
            StartTestSupport.waitFor("the splash picture", () ->
                    splash.findViewById(R.id.splash_download_iv).getVisibility() == View.VISIBLE);
        } catch (AssertionError e) {
            say("no splash picture from the server");
        }
        say("splash title: " + title.getText());
        Drawable drawn = picture.getDrawable();
        say("splash picture: " + (drawn == null ? "none" : drawn.getIntrinsicWidth() + "x" + drawn.getIntrinsicHeight()) + ", save button "
                + shown(splash.findViewById(R.id.splash_download_iv)) + ", skip button "
                + shown(splash.findViewById(R.id.splash_jump_rl)));

        TextView seconds = splash.findViewById(R.id.tv_miao);
        // This starts from the seconds text shown now, and each tick that opens nothing appends
        // the new text, giving a line such as "3 2 1".
        StringBuilder countdown = new StringBuilder(String.valueOf(seconds.getText()));
        Intent next = null;
        // The loop allows at most 10 simulated seconds and stops at the first started activity; a
        // late update prompt is answered on every tick.
        for (int i = 0; i < 10 && next == null; i++) {
            StartTestSupport.advance(1000);
            answerUpdatePrompt();
            // getNextStartedActivity takes the intent off the shadow's queue, so each started
            // intent is read once.
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                countdown.append(' ').append(seconds.getText());
            }
        }
        say("countdown: " + countdown);
        // The check comes after the loop so the countdown line is printed even when nothing
        // opened.
        assertNotNull("the splash opened nothing", next);
        say("splash opens " + next.getComponent().getShortClassName());

        Activity home = open(next);
        // settle returns its last snapshot, which may still be changing if its 15 s limit ran out.
        List<String> screen = settle(home);
        say(home.getClass().getSimpleName() + " shows:");
        if (screen.isEmpty()) {
            System.out.println("    (nothing visible)");
        }
        for (String line : screen) {
            System.out.println("    " + line);
        }
    }

    /**
     * Builds the activity class named by the intent's component and runs it to resumed with that
     * intent, so its extras reach it; an unknown class becomes an AssertionError.
     */
    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Shows the update prompt and taps cancel where the user may (a forced update has no cancel). */
    private static void answerUpdatePrompt() {
        // Only the latest dialog is checked, and isShowing skips one already dismissed, so
        // repeated calls tap cancel only while a prompt is open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            AlertDialog alert = (AlertDialog) dialog;
            View cancel = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            say("dialog: " + texts(alert.getWindow().getDecorView()));
            // If no negative button is visible, only the dialog's text is printed and the prompt
            // stays open.
            if (cancel != null && cancel.getVisibility() == View.VISIBLE) {
                say("tap " + ((TextView) cancel).getText());
                cancel.performClick();
                // 100 ms of simulated time lets the dismissal and whatever cancel posts run on the
                // main looper.
                StartTestSupport.advance(100);
            }
        }
    }

    /** Lets the screen load until what it shows stays the same for a second (at most 15 s). */
    private static List<String> settle(Activity activity) {
        List<String> last = new ArrayList<>();
        // Simulated time moves 100 ms per round through advance, while the timeout and stability
        // checks use wall-clock time; the 50 ms sleep gives work outside the main looper real time
        // to finish.
        long stableSince = System.currentTimeMillis();
        long end = stableSince + 15000;
        // The loop ends after 15 s of wall time or once the snapshot has stayed the same for 1500
        // ms, about thirty rounds at 50 ms or more each.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 1500) {
            StartTestSupport.advance(100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
            List<String> now = new ArrayList<>();
            walk(activity.getWindow().getDecorView(), now);
            // List equality compares element by element, so any change in text, order or row count
            // restarts the stable period.
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            }
        }
        return last;
    }

    /** Visible texts in screen order; tab bars and lists as one line per bar / row. */
    private static void walk(View view, List<String> out) {
        // Only the view's own visibility is checked; a hidden view is skipped together with
        // everything below it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TabLayout and list views are also ViewGroups, so they must be caught before the generic
        // ViewGroup branch, or their pieces would print one by one.
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            List<String> names = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                TabLayout.Tab tab = tabs.getTabAt(i);
                // The name comes from the tab text, else from its custom view's texts joined with
                // " / ", else "?"; the selected tab is bracketed, as in "tabs: [A] | B".
                String name = tab.getText() != null ? tab.getText().toString()
                        : tab.getCustomView() != null ? texts(tab.getCustomView()) : "?";
                names.add(tab.isSelected() ? "[" + name + "]" : name);
            }
            out.add("tabs: " + String.join(" | ", names));
        } else if (view instanceof AdapterView || view instanceof RecyclerView) {
            ViewGroup list = (ViewGroup) view;
            // Only rows attached as children count, not the adapter's item total; a row with no
            // visible text prints as "(picture)".
            out.add("list (" + list.getChildCount() + " rows shown):");
            for (int i = 0; i < list.getChildCount(); i++) {
                String row = texts(list.getChildAt(i));
                out.add("  - " + (row.isEmpty() ? "(picture)" : row));
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Whitespace-only text is dropped and the rest is trimmed; Buttons and other TextView
            // subclasses land here too.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children of a laid-out pager whose span is wholly outside [scrollX, scrollX +
                // width) are skipped; with width 1080 and scrollX 1080, only a page from 1080 to
                // 2160 is kept.
                View child = group.getChildAt(i);
                // a pager shows only the page in view
                if (group instanceof ViewPager && group.getWidth() > 0
                        && (child.getRight() <= group.getScrollX() || child.getLeft() >= group.getScrollX() + group.getWidth())) {
                    continue;
                }
                walk(child, out);
            }
        }
    }

    /**
     * Flattens one subtree to one string by the same rules as walk, joined with " / ", so a list
     * inside a row is rendered inline.
     */
    private static String texts(View view) {
        List<String> out = new ArrayList<>();
        walk(view, out);
        return String.join(" / ", out);
    }

    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
