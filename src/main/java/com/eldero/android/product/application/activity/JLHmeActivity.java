/*
 * Home screen that places HomeCenterFragment into main_fram and keeps the right-hand drawer panel
 * locked closed. It needs a repeated back press to exit, and it pins the resource configuration to
 * defaults.
 */
package com.eldero.android.product.application.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.fenghj.android.utilslibrary.DoubleClickUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.fragment.HomeCenterFragment;
import com.eldero.android.product.base.column.fragment.ColumnTabFragment;

public class JLHmeActivity extends BaseActivity implements ColumnTabFragment.ChannelSelectListener {
    public DrawerLayout drawerLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_layout;
    }

    @Override
    protected void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.slidingmenu_shadow_left, Gravity.END);
        // With LOCK_MODE_LOCKED_CLOSED the user cannot swipe the right panel open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, findViewById(R.id.fragment_content_right));
    }

    @Override
    protected void initData() {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fram, new HomeCenterFragment()).commit();
    }

    @Override
    public void onChannelSelected(ColumnTabFragment fragment) {
    }

    @Override
    public void initPresenter() {
    }


    @Override
    public void onBackPressed() {
        // The first press only shows the apply_exit hint. A press that isDoubleClick(2000) treats
        // as a repeat cancels the hint toast and runs the normal back handling, which closes the
        // screen.
        if (DoubleClickUtils.isDoubleClick(2000)) {
            ToastUtils.cancel();
            super.onBackPressed();
        } else {
            ToastUtils.showShort(R.string.apply_exit);
        }
    }

    @Override
    public Resources getResources() {//防止字体大小调用系统变化而变化
        Resources res = super.getResources();
        Configuration config = new Configuration();
        // setToDefaults sets fontScale to 1 and resets the other configuration fields too. Because
        // this runs on every getResources call, the system font size never scales the app's text.
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
