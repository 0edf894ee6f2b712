/*
 * Exercises small custom views in Robolectric. Each test builds one view on a bare activity and
 * drives it through setters, synthetic touches or clicks. It then asserts on the text, visibility,
 * measured size or drawn pixels that result. Listener callbacks are recorded as strings in one
 * event list, so a test checks both how many callbacks came and in what order. JUnit makes a new
 * instance for each test method, so each test gets its own activity and an empty list.
 */
package com.eldero.android.platform.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.view.View.MeasureSpec;
import android.widget.*;

import com.eldero.android.platform.R;
import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.platform.utils.ContainsEmojiEditText;
import com.eldero.android.product.view.LoadMoreFooter;
import com.eldero.android.product.view.TopToolBar;
import com.eldero.android.product.view.XScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Small widgets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SmallWidgetsTest {
    /**
     * setup() takes a plain Activity to the resumed state; it serves as the context for every view
     * and as the content host used by show().
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Assertions compare this with exact one- or two-element lists, so a missing or repeated
     * callback fails the test.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Making the view the whole content lets it be measured and laid out; idling the main looper
     * then runs the posted layout passes before the caller reads sizes.
     */
    private <T extends View> T show(T v) {
        activity.setContentView(v);
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    /**
     * Calls onTouchEvent directly, bypassing dispatch and parent interception; down time, event
     * time and meta state are all 0.
     */
    private static void touch(View v, int action, float x, float y) {
        v.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Native graphics mode makes the Canvas really rasterize into the Bitmap, which the pixel
     * reads below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundProgressBar_drawsTheArcFromTheTopClockwise() {
        // The attributes set only the ring colour, radius and stroke width; every other colour the
        // asserts check comes from the view's defaults.
        RoundProgressBar bar = new RoundProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ringColor, "#ff00ff00").addAttribute(R.attr.radiuss, "40px")
                .addAttribute(R.attr.strokeWidths, "10px").build());
        // Laying out first gives the view its 100x100 bounds, from which the drawing takes its
        // centre (50,50); unlaid, width and height stay 0.
        bar.layout(0, 0, 100, 100);
        bar.setProgress(25);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        // Both sampled ring points lie about 45 px from the centre (32² + 32² ≈ 45², and 50 - 5 =
        // 45), so they differ only in angle, which is what separates the drawn arc from the rest.
        assertEquals(Color.GREEN, bitmap.getPixel(82, 18));  // quarter arc: top -> right
        assertEquals(Color.RED, bitmap.getPixel(5, 50));     // rest of the ring
        assertEquals(Color.WHITE, bitmap.getPixel(50, 50));  // filled circle
    }

    @Test
    public void topPromptMessage_showsAndReportsTheRightImageTap() {
        // A null attribute set leaves the prompt on its defaults.
        TopPromptMessage prompt = new TopPromptMessage(activity, null);
        prompt.setRightImgClickListener(events::add);
        // Passing 0 for the left image leaves that image GONE, while a real drawable goes on the
        // right.
        prompt.showPrompt(android.R.color.white, 0, "已更新10条", android.R.color.black, R.drawable.edittext_delete);
        assertEquals("已更新10条", ((TextView) prompt.findViewById(R.id.prompt_txt)).getText().toString());
        assertEquals(View.GONE, prompt.findViewById(R.id.prompt_img_left).getVisibility());
        prompt.findViewById(R.id.prompt_img_right).performClick();
        assertEquals(Collections.singletonList("hide"), events);
    }

    @Test
    public void editTexts_deleteIconClearsAndEmojiIsRejected() {
        // show() attaches the field so it gets the width and height used to compute the tap point.
        EditTextWithDelete edit = show(new EditTextWithDelete(activity, null));
        edit.setOnDeleteListener(() -> events.add("deleted"));
        edit.setText("abc");
        // Index 2 of the compound drawables is the right-hand one; it is present once the text is
        // non-empty.
        assertNotNull(edit.getCompoundDrawables()[2]);
        // Idles again so the layout requested by setText finishes before width and height are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The tap lands 2 px inside the right padding edge and at half height; for example, width
        // 300 and right padding 10 give x = 288.
        float x = edit.getWidth() - edit.getPaddingRight() - 2, y = edit.getHeight() / 2f;
        touch(edit, MotionEvent.ACTION_DOWN, x, y);
        touch(edit, MotionEvent.ACTION_UP, x, y);
        assertEquals("", edit.getText().toString());
        assertEquals(Collections.singletonList("deleted"), events);

        EditText emoji = new ContainsEmojiEditText(activity, null);
        emoji.setText("ab");
        // Appends one emoji as a surrogate pair; the field drops it, keeps the earlier text and
        // shows the toast checked below.
        emoji.append("\uD83D\uDE00");
        assertEquals("ab", emoji.getText().toString());
        assertEquals("不支持表情输入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myGridView_measuresAllRows() {
        MyGridView grid = new MyGridView(activity, null);
        grid.setNumColumns(2);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Collections.nCopies(10, "x")));
        // The height spec is EXACTLY 50 px, yet the assertion expects the full content height, so
        // the grid must measure beyond the given height.
        grid.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
        View cell = grid.getAdapter().getView(0, null, grid);
        // A cell is measured at one column's width, 400 / 2 = 200 px, with unspecified height, to
        // get one row's height.
        cell.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        // 10 items in 2 columns make 5 rows, so the expected height is five row heights with no
        // spacing.
        assertEquals(5 * cell.getMeasuredHeight(), grid.getMeasuredHeight());
    }

    @Test
    public void topToolBar_readsItsAttributesAndReportsClicks() {
        // No right image is given, so the right icon must stay GONE while the left one shows.
        TopToolBar bar = new TopToolBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.topBarTitleText, "设置").addAttribute(R.attr.topBarLeftImage, "@drawable/edittext_delete")
                .addAttribute(R.attr.topBarTitleColor, "#ff0000ff").build());
        TextView title = bar.findViewById(R.id.top_title_tv);
        assertEquals("设置", title.getText().toString());
        assertEquals(Color.BLUE, title.getCurrentTextColor());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.top_left_iv).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.top_right_iv).getVisibility());
        bar.setOnLeftClickListener(() -> events.add("back"));
        bar.findViewById(R.id.top_left_iv).performClick();
        assertEquals(Collections.singletonList("back"), events);
    }

    @Test
    public void loadMoreFooter_switchesBetweenHintAndProgress() {
        LoadMoreFooter footer = new LoadMoreFooter(activity);
        TextView hint = footer.findViewById(R.id.footer_hint_text);
        // The states go READY, LOADING, NORMAL; NORMAL comes after LOADING to check that the hint
        // LOADING hid comes back with its text.
        footer.setState(LoadMoreFooter.STATE_READY);
        assertEquals("松开加载更多", hint.getText().toString());
        footer.setState(LoadMoreFooter.STATE_LOADING);
        assertEquals(View.INVISIBLE, hint.getVisibility());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.footer_progressbar).getVisibility());
        footer.setState(LoadMoreFooter.STATE_NORMAL);
        assertEquals("上拉加载更多", hint.getText().toString());
    }

    @Test
    public void xScrollView_pullRefreshesAndFooterTapLoads() {
        XScrollView scroll = new XScrollView(activity, null);
        scroll.setView(new TextView(activity));
        // Pull-to-load starts disabled so only the refresh path runs in the first half.
        scroll.setPullLoadEnable(false);
        scroll.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
            @Override public void onRefresh() { events.add("refresh"); }
            @Override public void onLoadMore() { events.add("more"); }
        });
        show(scroll);
        TextView header = scroll.findViewById(R.id.head_tipsTextView);
        // The pull goes from y 0 through 20 to 600; 600 px is far enough to reach the release
        // state asserted next.
        touch(scroll, MotionEvent.ACTION_DOWN, 10, 0);
        touch(scroll, MotionEvent.ACTION_MOVE, 10, 20);
        touch(scroll, MotionEvent.ACTION_MOVE, 10, 600);
        assertEquals("松开刷新", header.getText().toString());
        // Lifting at that point starts the refresh, reports "refresh" once and switches the header
        // to its loading text.
        touch(scroll, MotionEvent.ACTION_UP, 10, 600);
        assertEquals("正在刷新…", header.getText().toString());
        scroll.stopRefresh();
        // stopRefresh restores the header's idle text, and the time string is shown after the
        // header's fixed prefix.
        scroll.setRefreshTime("01-01 08:00");
        assertEquals("下拉刷新", header.getText().toString());
        assertEquals("最近更新：01-01 08:00", ((TextView) scroll.findViewById(R.id.head_lastUpdatedTextView)).getText().toString());

        // Once pull-load is enabled, a click on the footer container, the grandparent of its hint
        // text, reports "more".
        scroll.setPullLoadEnable(true);
        ((View) scroll.findViewById(R.id.footer_hint_text).getParent().getParent()).performClick();
        scroll.stopRefresh();
        // The second stopRefresh adds nothing, so exactly one refresh and then one load are
        // expected.
        assertEquals(java.util.Arrays.asList("refresh", "more"), events);
    }
}
