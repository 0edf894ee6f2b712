/*
 * Frame layout with two child frames: behindView holds the menu and aboveView holds the content.
 * Open or closed state lives in menuShowing. updatePositions turns that state into translations
 * and menu visibility, and runs after each state change and after layout, because the menu width
 * depends on the view width. Touch handling opens the menu on a qualifying horizontal swipe in
 * onInterceptTouchEvent and closes it on a press on the content. Mode and offset changes request a
 * layout so the menu frame is measured again.
 */
package com.eldero.android.platform.thirdgit.slidingMenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单: 菜单 (behind) 在下层, 内容 (above) 在上层; 打开菜单时内容向一侧移开,
 * 留出 behindOffset 宽的内容在屏幕上。
 */
public class SlidingMenu extends FrameLayout {

    /** 菜单在左侧 (setMode) */
    public static final int LEFT = 0;
    /** 菜单在右侧, 留出的内容宽度取 secondary offset */
    public static final int RIGHT = 1;

    /** setTouchModeAbove: 只能从内容边缘滑出菜单 */
    public static final int TOUCHMODE_MARGIN = 0;
    /** setTouchModeAbove: 内容任意位置都可滑出菜单 */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** setTouchModeAbove: 不能滑出菜单 */
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout behindView;
    private final FrameLayout aboveView;

    private int mode = LEFT;
    private int behindOffset;
    private int secondaryOffset;
    private float behindScrollScale = 0.33f;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    private boolean menuShowing;

    private final int touchSlop;
    private final int marginWidth;
    private float downX, downY;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Edge zone for TOUCHMODE_MARGIN, 48dp; for example, 144 px at density 3.
        marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
        behindView = new FrameLayout(context);
        aboveView = new FrameLayout(context);
        // behindView is added first, so aboveView is drawn over it and receives touches first.
        addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts hidden, matching the initial menuShowing of false.
        behindView.setVisibility(INVISIBLE);
    }

    public void setContent(View content) {
        aboveView.removeAllViews();
        aboveView.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        behindView.removeAllViews();
        behindView.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setSecondaryMenuOffsetRes(int resId) {
        secondaryOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /** 0: 菜单不动, 内容盖着它移开; 1: 菜单与内容一起移动 */
    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
        updatePositions();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        // The change is instant: translations are set directly, with no animation.
        menuShowing = true;
        updatePositions();
    }

    public void showContent() {
        menuShowing = false;
        updatePositions();
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    /** 菜单宽度 = 控件宽度 - 留出的内容宽度 */
    private int menuWidth() {
        // Uses the laid-out width, so the result is 0 before the first layout; max keeps an offset
        // wider than the view from giving a negative width. Example: 1080 px wide, LEFT mode,
        // behindOffset 200 gives 880.
        return Math.max(0, getWidth() - (mode == RIGHT ? secondaryOffset : behindOffset));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures both frames at full size; the menu is then measured again to the narrower
        // width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 菜单只占 menuWidth 宽
        int width = Math.max(0, getMeasuredWidth() - (mode == RIGHT ? secondaryOffset : behindOffset));
        behindView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super places behindView at the left edge; RIGHT mode then moves it.
        super.onLayout(changed, left, top, right, bottom);
        int width = behindView.getMeasuredWidth();
        // RIGHT mode puts the menu flush with the right edge: with a width of 1080 and a menu of
        // 880, x = 200.
        int x = mode == RIGHT ? right - left - width : 0;
        behindView.layout(x, 0, x + width, bottom - top);
        // Recomputed here because menuWidth reads getWidth, which is only valid after layout.
        updatePositions();
    }

    private void updatePositions() {
        int menuWidth = menuWidth();
        int sign = mode == RIGHT ? -1 : 1;
        // LEFT mode moves the content right by the menu width and RIGHT mode moves it left; with
        // 880 px, 200 px of content stay on screen.
        aboveView.setTranslationX(menuShowing ? sign * menuWidth : 0);
        // 关闭时菜单按 behindScrollScale 移到内容下面
        behindView.setTranslationX(menuShowing ? 0 : -sign * menuWidth * behindScrollScale);
        behindView.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 阴影画在内容靠菜单的一侧
        if (menuShowing && shadowDrawable != null && shadowWidth > 0) {
            int edge = (int) (mode == RIGHT ? aboveView.getRight() + aboveView.getTranslationX()
                    : aboveView.getLeft() + aboveView.getTranslationX());
            if (mode == RIGHT) {
                shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
            } else {
                // In LEFT mode the shadow ends at the content's left edge and reaches shadowWidth
                // back over the menu.
                shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
            }
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the menu is open, only a DOWN on the visible content is intercepted; its events
        // then go to onTouchEvent, which closes the menu, while touches on the menu itself still
        // reach it.
        if (menuShowing) {
            // 菜单打开时点在内容上: 关闭菜单
            return ev.getAction() == MotionEvent.ACTION_DOWN && onAbove(ev.getX());
        }
        if (!slidingEnabled || touchModeAbove == TOUCHMODE_NONE) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Example with touchSlop 24 and a 144 px edge: down at x 30, move to x 80 with 10
                // px of vertical drift gives dx 50 > 24, 50 > 10 and a start from the edge, so the
                // menu opens.
                boolean fromEdge = mode == RIGHT ? downX > getWidth() - marginWidth : downX < marginWidth;
                boolean towardsOpen = mode == RIGHT ? dx < -touchSlop : dx > touchSlop;
                // 横向滑动, 方向朝打开菜单的一侧
                if (towardsOpen && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (touchModeAbove == TOUCHMODE_FULLSCREEN || fromEdge)) {
                    showMenu();
                    // Intercepting a MOVE sends CANCEL to the child that was handling the gesture.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuShowing && ev.getAction() == MotionEvent.ACTION_DOWN && onAbove(ev.getX())) {
            showContent();
        }
        // Always returns true, so events of a gesture this view has taken are not passed up to its
        // parents.
        return true;
    }

    private boolean onAbove(float x) {
        // Adds the translation because translation does not change getLeft; open in LEFT mode with
        // 880 px, the content spans 880 to 1960, of which 880 to 1080 is on screen.
        float left = aboveView.getLeft() + aboveView.getTranslationX();
        return x >= left && x < left + aboveView.getWidth();
    }
}
