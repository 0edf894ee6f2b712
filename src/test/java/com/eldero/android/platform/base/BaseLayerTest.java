/*
 * Robolectric tests for the base layer: the hook order of BaseActivity and LazyFragment, EventBus
 * tag filtering bound to the activity lifecycle, PhotoView tap mapping and SlidingMenu open/close.
 * Each hook in the nested classes appends a marker to the shared calls list. Tests that read the
 * list clear it first and then compare the whole sequence, which checks both order and count.
 */
package com.eldero.android.platform.base;

import static org.junit.Assert.*;

import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.support.v7.app.AppCompatActivity;
import android.view.*;
import android.widget.*;

import com.eldero.android.platform.R;
import com.eldero.android.platform.rxbus.BusEvent;
import com.eldero.android.platform.rxbus.EventBus;
import com.eldero.android.platform.thirdgit.photoview.PhotoView;
import com.eldero.android.platform.thirdgit.photoview.PhotoViewAttacher;
import com.eldero.android.platform.thirdgit.slidingMenu.SlidingMenu;
import com.eldero.android.platform.thirdgit.slidingMenu.app.SlidingFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Base classes, event bus, photo view and sliding menu the screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseLayerTest {
    /**
     * Static so that hooks in classes created by Robolectric or the fragment manager can record
     * into it. Because it is shared, each test that reads it must clear it first.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * Records "attach" when a base class attaches the view. The expected lists place this right
     * after the presenter is created.
     */
    static class P implements Presenter<BaseView> {
        @Override public void attachView(BaseView view) { calls.add("attach"); }
    }

    public static class HostActivity extends BaseActivity<P> {
        /**
         * Filled by view injection from the footer layout before initViews runs, because initViews
         * reads its text.
         */
        @ViewInject(R.id.load_more) TextView loadMore;
        @Override protected int getLayoutId() { return R.layout.pull_refresh_footer; }
        @Override public void initPresenter() { calls.add("presenter"); presenter = new P(); }
        @Override protected void initViews() { calls.add("views:" + loadMore.getText()); }
        @Override protected void initData() {
            calls.add("data");
            // bindToLifecycle ties the subscription to the activity's lifecycle, and only events
            // posted under the "push" tag reach onEvent.
            EventBus.getInstance().toObservable("push").compose(bindToLifecycle()).subscribe(this::onEvent);
        }
        private void onEvent(BusEvent event) { calls.add("event:" + event.data); }
    }

    public static class Lazy extends LazyFragment<P> {
        @Override protected int getLayoutId() { return R.layout.pull_refresh_footer; }
        @Override protected void initViews() { calls.add("views"); }
        @Override public void initPresenter() { presenter = new P(); }
        @Override protected void onFirstVisible() { calls.add("first"); }
        @Override protected void onVisible() { calls.add("visible"); }
        @Override public void onInvisible() { calls.add("invisible"); }
    }

    public static class SlideActivity extends SlidingFragmentActivity {
        @Override protected void onCreate(Bundle state) {
            super.onCreate(state);
            setContentView(R.layout.pull_refresh_footer);
            setBehindContentView(R.layout.pull_refresh_header_one);
            getSlidingMenu().setMode(SlidingMenu.LEFT);
            // 48px, so in a 400px-wide menu the content slides to 400 - 48 = 352px when the menu
            // opens.
            getSlidingMenu().setBehindOffsetRes(R.dimen.platform_toolbar_height);  // 48px
            // The test below shows that toggle, showMenu and a tap on the content still work with
            // sliding disabled.
            getSlidingMenu().setSlidingEnabled(false);
        }
    }

    @Test
    public void baseActivity_runsTheHooksInOrderAndReceivesItsBusEventsOnly() {
        calls.clear();
        // setup drives create, start and resume, which produces the hook calls in the asserted
        // order.
        Robolectric.buildActivity(HostActivity.class).setup();
        // Posted under another tag, so it must not appear in calls.
        EventBus.getInstance().post("other", 1);
        EventBus.getInstance().post("push", true);
        // "views:" carries the footer's default text, which proves the TextView was injected
        // before initViews ran.
        assertEquals(Arrays.asList("presenter", "attach", "views:点击加载更多", "data", "event:true"), calls);
    }

    @Test
    public void lazyFragment_firstVisibleOnceAndNoVisibleCallForAHiddenPage() {
        calls.clear();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Lazy page = new Lazy();
        // commitNow attaches the fragment synchronously, so attach and views come before any
        // visibility change.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The default visible hint gives first and visible at commit. Hiding adds invisible,
        // resuming while hidden adds nothing, and showing again adds visible but no second first.
        page.setUserVisibleHint(false);
        page.onResume();
        page.setUserVisibleHint(true);
        assertEquals(Arrays.asList("attach", "views", "first", "visible", "invisible", "visible"), calls);
    }

    @Test
    public void photoView_tellsTapsOnThePictureFromTapsBesideIt() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PhotoView photo = new PhotoView(host);
        photo.setImageDrawable(new BitmapDrawable(host.getResources(), Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
        // A 50×50 picture in a 200×100 view is scaled by 2 into a 100×100 square that spans x 50
        // to 150.
        photo.layout(0, 0, 200, 100);
        List<String> taps = new ArrayList<>();
        photo.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override public void onPhotoTap(View v, float x, float y) { taps.add(x + "," + y); }
            @Override public void onOutsidePhotoTap() { taps.add("outside"); }
        });
        // x 125 maps to (125 - 50) / 100 = 0.75 and y 50 maps to 50 / 100 = 0.5. x 10 lies left of
        // the picture and reports outside.
        for (float x : new float[]{125, 10}) {
            photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 50, 0));
            photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 50, 0));
        }
        assertEquals(Arrays.asList("0.75,0.5", "outside"), taps);
    }

    @Test
    public void slidingMenu_showsTheMenuAndATapOnTheContentClosesIt() {
        SlideActivity activity = Robolectric.buildActivity(SlideActivity.class).setup().get();
        SlidingMenu menu = activity.getSlidingMenu();
        View content = activity.findViewById(R.id.load_more);
        assertNotNull(activity.findViewById(R.id.head_tipsTextView));
        menu.layout(0, 0, 400, 600);
        menu.toggle();
        assertTrue(menu.isMenuShowing());
        // The content's grandparent is the container that carries the 352px translation.
        assertEquals(352f, ((View) content.getParent().getParent()).getTranslationX(), 0.1f);
        // Closes and reopens the menu. A down at x 380 then lands on the 48px strip of content
        // still visible (352 to 400), which closes the menu.
        menu.showContent();
        menu.showMenu();
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 380, 10, 0));
        assertFalse(menu.isMenuShowing());
    }
}
