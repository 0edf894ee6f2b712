package com.eldero.android.product.user;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLHmeActivity;
import com.eldero.android.product.base.user.UserHomeFragment;
import com.eldero.android.product.base.user.UserLoginActivity;
import com.eldero.android.product.base.user.model.UserManager;
import com.eldero.android.product.start.StartTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** The user area's screens as the app opens them, with the stand-in server and a logged-out start. */
final class UserTestSupport {

    /** The home activity holding the last user tab opened (pause().resume() = back from another screen). */
    static ActivityController<JLHmeActivity> home;

    private UserTestSupport() {
    }

    /** Server with fresh data, nobody logged in, no earlier tap counted as a fast repeat. */
    static void setUp() {
        StartTestSupport.startServer();
        new UserManager().clearUserInfo();
        StartTestSupport.forgetLastClick();
    }

    /** The user tab as a user reaches it: the shell's fourth bottom tab, the channel of inventtype 210 ("500"). */
    static UserHomeFragment openUserTab() {
        return openUserTab(() -> { });
    }

    /** The same, with something done once the tabs are up and before the user tab is tapped. */
    static UserHomeFragment openUserTab(Runnable beforeTap) {
        home = Robolectric.buildActivity(JLHmeActivity.class).setup();
        TabLayout tabs = home.get().findViewById(R.id.home_tablayout);
        StartTestSupport.waitFor("bottom tabs", () -> tabs.getTabCount() == 5);
        beforeTap.run();
        tabs.getTabAt(3).select();
        StartTestSupport.advance(100);
        return (UserHomeFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.main_fram)
                .getFragmentManager().findFragmentByTag("4");
    }

    /** Types the name and password into the login screen and taps login. */
    static UserLoginActivity login(String name, String password) {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.ed_login_pwd)).setText(password);
        login.findViewById(R.id.btn_user_login).performClick();
        return login;
    }

    /** Logs in as zhangsan (data.json "users") and waits until the login screen closes. */
    static void loginZhangsan() {
        UserLoginActivity login = login("zhangsan", "Zs123456");
        StartTestSupport.waitFor("login", login::isFinishing);
    }

    /** Taps the banner until its item has come (a tap before opens nothing); what it opened. */
    static Intent tapBanner(UserHomeFragment tab) {
        Intent[] opened = new Intent[1];
        StartTestSupport.waitFor("banner", () -> {
            StartTestSupport.forgetLastClick();
            tab.getView().findViewById(R.id.im_banner).performClick();
            return (opened[0] = next(tab.getActivity())) != null;
        });
        return opened[0];
    }

    /** The card page or list row whose title (tv_name) is the given one, or null. */
    static View card(ViewGroup cards, String name) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            View row = cards.getChildAt(i);
            if (row.findViewById(R.id.tv_name) != null && name.equals(text(row, R.id.tv_name))) {
                return row;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the view and names what the activity started: its class, or the action of an implicit intent. */
    static String opens(Activity activity, View root, int id) {
        root.findViewById(id).performClick();
        Intent intent = next(activity);
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }
}
