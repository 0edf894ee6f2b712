/*
 * Hosts a SlidingMenu as the whole window content and routes the activity's content calls into it:
 * setContentView fills the content side and setBehindContentView the menu side. Inflated layouts
 * take SlidingMenu as their parent for layout params.
 */
package com.eldero.android.platform.thirdgit.slidingMenu.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.eldero.android.platform.thirdgit.slidingMenu.SlidingMenu;

/**
 * Activity whose window content is a {@link SlidingMenu}: setContentView fills the content
 * (above) side, setBehindContentView the menu side. findViewById sees both.
 */
public class SlidingFragmentActivity extends AppCompatActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any content call, so a subclass must call setContentView or
        // setBehindContentView only after super.onCreate, or slidingMenu is still null.
        slidingMenu = new SlidingMenu(this);
        // Calls the superclass directly because this class's own setContentView override would
        // hand the menu to itself.
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated against slidingMenu without attaching, so the layout params fit SlidingMenu but
        // setContent adds the view.
        setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
