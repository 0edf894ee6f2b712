/*
 * Base activity for a home screen with a left sliding menu and a DrawerLayout whose right panel is
 * locked closed. onCreate first passes the start to XGPushManager and then calls initSlidingMenu.
 * That method inflates the layout, sets up the menu's offsets, shadow and mode, puts the fragment
 * from createMenuFragment in the menu frame and puts a HomeCenterFragment in the main frame.
 * Subclasses supply the menu fragment by overriding createMenuFragment. The base context is
 * wrapped by Calligraphy.
 */
package com.eldero.android.product.base.indexFrame.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.fenghj.android.utilslibrary.StatusBarUtils;
import com.eldero.android.platform.thirdgit.slidingMenu.SlidingMenu;
import com.eldero.android.platform.thirdgit.slidingMenu.app.SlidingFragmentActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.fragment.HomeCenterFragment;
import com.tencent.android.tpush.XGPushManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SlidingMenuActivity extends SlidingFragmentActivity {
    /**
     * Fragment显示区域
     */
    protected Fragment mainFragment;

    public DrawerLayout drawerLayout;
    public SlidingMenu slidingMenu;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy's wrapper must be in place before any view is inflated so that its font
        // settings reach them.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * 初始化slidingmenu  布局
     */
    public void initSlidingMenu(Bundle savedInstanceState) {
        setContentView(R.layout.slidingmenu_frame_center);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.slidingmenu_shadow_left, Gravity.END);
        // A closed lock keeps the right panel from opening by swipe; only code can open it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, findViewById(R.id.fragment_content_right));
        //左侧菜单
        setBehindContentView(R.layout.slidingmenu_frame_left);
        slidingMenu = getSlidingMenu();
        // A swipe from the left edge (touch mode margin) opens the menu.
        slidingMenu.setSlidingEnabled(true);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_left_offset_one);
        slidingMenu.setSecondaryMenuOffsetRes(R.dimen.slidingmenu_right_offset);
        slidingMenu.setBehindScrollScale(0f);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setTouchModeAbove(0);
        slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow_left);
        slidingMenu.setMode(0);
        // The base createMenuFragment returns null, so each subclass has to override it to supply
        // the menu fragment placed here.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_fram, createMenuFragment())
                .commit();
        // The check means a repeated call keeps the existing main fragment instead of replacing it
        // with a new one.
        if (mainFragment == null) {
            mainFragment = new HomeCenterFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fram, mainFragment)
                    .commit();
        }
    }

    public Fragment createMenuFragment() {
        return null;
    }

    /**
     * The empty body skips super, so no fragment or view state is saved into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When XGPushManager returns non-null, a task-root instance returns before any layout is
        // built. A non-root instance has finish called and then still runs the setup below.
        if (XGPushManager.onActivityStarted(this) != null) {
            if (this.isTaskRoot()) {
                //sdk-log:isTaskRoot,no need to finish.
                return;
            } else {
                //sdk-log: is not TaskRoot,finish it.
                this.finish();
            }
        }
        initSlidingMenu(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
