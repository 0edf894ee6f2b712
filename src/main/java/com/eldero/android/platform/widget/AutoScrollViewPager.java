/*
 * A ViewPager that changes page on a timer. A Handler bound to the thread that created the view
 * receives message 0; each message advances one page through scrollToNext and queues the next.
 * Touch handling pauses the loop during a drag and resumes it afterwards. The pager's private
 * scroller is swapped by reflection for a ScaledScroller so automatic and user page changes can
 * use different duration factors.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {
    // 自定义Scroller
    private ScaledScroller scroller=null;

    /**
     * Delay in milliseconds between automatic page changes; ScrollHandler adds the scroll duration
     * on top.
     */
    private long interval=4000;

    private int direction=1;  // 0 为左, 1 为右
    private boolean cycle=true;  // 是否循环
    /**
     * When true, a touch pauses automatic scrolling, and lifting the finger resumes it.
     */
    private boolean stopWhenTouch=true;
    private int slideBorderMode=0;
    /**
     * Whether the wrap-around jump at either end (last to first or first to last) is animated.
     */
    private boolean borderAnimation=true;
    /**
     * The auto factor is given to the scroller while an automatic page change starts; the swipe
     * factor is set back on it afterwards for all other scrolls.
     */
    private double autoScrollDurationFactor =1.0;
    private double swipeScrollDurationFactor =1.0;

    private Handler handler;
    /**
     * True while the timer loop should run; read at touch-down to decide whether to resume later.
     */
    private boolean autoScrollActive =false;
    /**
     * Set at touch-down so the move and up handlers know whether this gesture paused a running
     * loop.
     */
    private boolean resumeAfterTouch =false;

    private float currentX=0;
    private float lastX=0;
    private float currentY=0;
    private float lastY=0;
    /**
     * Sums of absolute movement since touch-down, not net displacement: 10 px right then 10 px
     * left counts as 20 horizontal.
     */
    private float totalDx;
    private float totalDy;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    // 将即将发生的滑动消息放入循环队列
    private void scheduleNextScroll(long interval) {
        // Clearing pending messages first keeps at most one scroll queued, so repeated start calls
        // do not stack timers.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, interval);
    }

    // 初始化成员变量
    private void init() {handler = new ScrollHandler(this);

        initScroller();
    }

    // 获得自定义的Scroller
    private void initScroller() {
        // Replaces ViewPager's private mScroller with a ScaledScroller built from ViewPager's
        // static interpolator, so page-change durations pass through it.
        try {Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField=ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            scroller=new ScaledScroller(getContext(),(Interpolator)interpolatorField.get(null));
            scrollerField.set(this,scroller);} catch (Exception e) {
            e.printStackTrace();
            // ViewPager keeps its own scroller; this one only keeps the auto-scroll timing going.
            scroller=new ScaledScroller(getContext(),null);
        }
    }

    /**
     * 延迟启动
     * @param delay 延迟时间(毫秒)
     *
     */
    public void startAutoScrollDelayed(int delay) {
        // The first page change comes after delay; later ones are spaced by interval plus the
        // scroll duration.
        autoScrollActive =true;
        scheduleNextScroll(delay);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 初始化触摸数值
                totalDx = 0;
                totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();

                // 只有正在自动滚动且触摸时停止, 抬起手指后才恢复
                resumeAfterTouch =stopWhenTouch && autoScrollActive;
                // Stops only when this gesture interrupts a running loop, so touching never starts
                // a loop that was off.
                if (resumeAfterTouch) {
                    stopAutoScroll();
                }

                // With fewer than two children there is nothing to swipe, so the parent may keep
                // intercepting.
                if (getChildCount() > 1) {
                    // 阻止父级view获取触摸事件的拦截
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // 获取触摸数值
                currentX = ev.getX();
                currentY = ev.getY();
                totalDx += Math.abs(currentX - lastX);
                totalDy += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;

                if (getChildCount() > 1) {
                    // 是否垂直滑动
                    boolean isVerticalSlide = totalDx < totalDy;

                    // A mostly vertical drag is handed back to the parent and the timer restarts;
                    // a horizontal drag keeps the parent from intercepting.
                    if (isVerticalSlide) {
                        getParent().requestDisallowInterceptTouchEvent(false);  // 允许父级view窃取触摸事件
                        // 启动自动滚动
                        if (resumeAfterTouch) {
                            // This can run on every vertical move event; scheduleNextScroll
                            // replaces the pending message each time, so only one stays queued.
                            startAutoScroll();
                        }
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Resumes with a full interval counted from the lift.
                if (resumeAfterTouch && getChildCount() > 1) {
                    startAutoScroll();
                }
                break;

            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void startAutoScroll() {
        autoScrollActive =true;
        scheduleNextScroll(interval);
    }

    /**
     * Clears the flag and the queued message; a page change already animating still finishes.
     */
    public void stopAutoScroll() {
        autoScrollActive =false;
        handler.removeMessages(0);
    }

    public int getDirection() {
        // Any value other than 0 reports as 1 (right), the same way scrollToNext treats it.
        return (direction == 0 ? 0 : 1);
    }

    public long getInterval() {
        return interval;
    }

    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    public void scrollToNext() {
        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        int totalCount;
        // With a null adapter or fewer than two pages nothing moves, but ScrollHandler still
        // queues the next message.
        if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
            return;
        }

        // Example with 5 pages moving right: from item 4 the next is 5, equal to the count, so
        // with cycle on it jumps to 0 (animated if borderAnimation), and with cycle off it stays.
        // Moving left from 0 gives −1 and jumps to 4.
        int nextItem = (direction == 0) ? --currentItem : ++currentItem;
        if (nextItem < 0) {
            if (cycle) {
                setCurrentItem(totalCount - 1, borderAnimation);
            }
        } else if (nextItem == totalCount) {
            if (cycle) {
                setCurrentItem(0, borderAnimation);
            }
        } else {
            setCurrentItem(nextItem, true);
        }
    }

    public void setAutoScrollDurationFactor(double scrollFactor) {
        autoScrollDurationFactor =scrollFactor;
    }

    public void setBorderAnimation(boolean animation) {
        borderAnimation = animation;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setDirection(int direction) {
        this.direction= direction;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopWhenTouch= stopScrollWhenTouch;
    }

    public void setSwipeScrollDurationFactor(double scrollFactor) {
        swipeScrollDurationFactor =scrollFactor;
    }

    /**
     * Holds the pager weakly so queued messages do not keep it alive. Once the pager is collected,
     * messages are ignored and the loop ends because nothing requeues.
     */
    private static class ScrollHandler extends Handler {

        private final WeakReference<AutoScrollViewPager> pagerRef;

        public ScrollHandler(AutoScrollViewPager pager) {
            pagerRef = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                AutoScrollViewPager pager = pagerRef.get();
                if (pager != null) {
                    // The auto factor is in effect while scrollToNext starts its page change. The
                    // swipe factor is restored right after, before any user swipe.
                    pager.scroller.setScaleFactor(pager.autoScrollDurationFactor);
                    pager.scrollToNext();
                    pager.scroller.setScaleFactor(pager.swipeScrollDurationFactor);
                    // The next tick waits interval plus the scroller's duration, so the pause
                    // counts from the end of the animation. For example, 4000 ms plus a 600 ms
                    // scroll gives 4600 ms.
                    pager.scheduleNextScroll(pager.interval + pager.scroller.getDuration());
                }
            }
        }
    }

}
