/*
 * Places a vertical LinearLayout holding the header, the content and a LoadMoreFooter inside a
 * ScrollView. onTouchEvent stretches the header by changing its top padding when dragging down at
 * the top, and the footer by changing its bottom margin when dragging up at the bottom. On release
 * it either starts a refresh or load-more and calls the listener, or snaps the view back. The
 * pullRefreshing and pullLoading flags block a second start until stopRefresh clears them.
 */
package com.eldero.android.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldero.android.product.R;

/**
 * 支持下拉刷新和上拉加载更多的ScrollView: 头部 (pull_refresh_header_one) + setView 放入的内容 +
 * 底部 (LoadMoreFooter)。刷新/加载结束后调用 stopRefresh()。
 */
public class XScrollView extends ScrollView {

    // 拖动距离与头部/底部移动距离之比
    private static final float OFFSET_RADIO = 1.8f;
    // 上拉超过此距离(px)松手才加载更多
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * The single child of the ScrollView, which only takes one direct child, so header, content
     * and footer are all kept in it.
     */
    private LinearLayout layout;
    private LinearLayout contentLayout;

    private View headerView;
    private ImageView arrowImage;
    private ProgressBar headProgress;
    private TextView tipsText;
    private TextView timeText;
    /**
     * The header's natural height, measured once. The visible height is always paddingTop +
     * headerHeight.
     */
    private int headerHeight;
    /**
     * The arrow direction last animated, so the rotation plays only when the ready state actually
     * flips.
     */
    private boolean headerReady;

    private LoadMoreFooter footerView;

    private RotateAnimation rotateUp;
    private RotateAnimation rotateDown;

    private boolean enablePullRefresh = true;
    private boolean enablePullLoad = true;
    private boolean enableAutoLoad = false;
    private boolean pullRefreshing = false;
    private boolean pullLoading = false;

    /**
     * -1 means no gesture baseline yet. It is reset on up or cancel so the next gesture starts
     * fresh.
     */
    private float lastY = -1;

    private IXScrollViewListener listener;

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        headerView = LayoutInflater.from(context).inflate(R.layout.pull_refresh_header_one, layout, false);
        arrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        headProgress = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
        tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        timeText = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
        // Measured with UNSPECIFIED specs before any layout so headerHeight is known right away.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        layout.addView(headerView);
        // Hides the header by setting its top padding to -headerHeight.
        setHeaderVisibleHeight(0);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(contentLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        footerView = new LoadMoreFooter(context);
        layout.addView(footerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rotateUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(180);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(180);
        rotateDown.setFillAfter(true);

        addView(layout);
        // Applies the default enabled state, so the footer starts expanded and clickable.
        setPullLoadEnable(enablePullLoad);
    }

    /**
     * 设置滚动的内容
     */
    public void setView(View content) {
        contentLayout.removeAllViews();
        contentLayout.addView(content);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        headerView.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enable) {
            footerView.setBottomMargin(0);
            footerView.collapse();
            footerView.setOnClickListener(null);
        } else {
            // Enabling clears any load in progress, so a leftover pullLoading cannot block
            // startLoadMore.
            pullLoading = false;
            footerView.expand();
            footerView.setState(LoadMoreFooter.STATE_NORMAL);
            // 点击底部加载更多
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 滚动到底部时自动加载更多
     */
    public void setAutoLoadEnable(boolean enable) {
        enableAutoLoad = enable;
    }

    public void setRefreshTime(String time) {
        timeText.setText(getResources().getString(R.string.pull_recently_modified) + time);
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        this.listener = listener;
    }

    /**
     * 结束刷新(或加载更多), 收起头部、恢复底部
     */
    public void stopRefresh() {
        // Each flag is checked on its own, so one call ends whichever of refresh and load-more is
        // running, or both.
        if (pullRefreshing) {
            pullRefreshing = false;
            setHeaderVisibleHeight(0);
            showHeaderState(false);
        }
        if (pullLoading) {
            pullLoading = false;
            footerView.setState(LoadMoreFooter.STATE_NORMAL);
        }
    }

    private void setHeaderVisibleHeight(int height) {
        // With headerHeight 120, a height of 0 gives padding -120 (hidden), 120 gives 0 (fully
        // shown), and 180 gives 60 (stretched). Negative heights are clamped to 0.
        headerView.setPadding(0, Math.max(0, height) - headerHeight, 0, 0);
    }

    private int getHeaderVisibleHeight() {
        // The inverse of setHeaderVisibleHeight, read back from the padding.
        return headerView.getPaddingTop() + headerHeight;
    }

    // ready: 松开刷新; 否则下拉刷新
    private void showHeaderState(boolean ready) {
        headProgress.setVisibility(GONE);
        arrowImage.setVisibility(VISIBLE);
        if (ready != headerReady) {
            arrowImage.clearAnimation();
            arrowImage.startAnimation(ready ? rotateUp : rotateDown);
            headerReady = ready;
        }
        tipsText.setText(ready ? R.string.pull_release_refresh : R.string.pull_down_refresh);
    }

    private void showHeaderRefreshing() {
        arrowImage.clearAnimation();
        arrowImage.setVisibility(GONE);
        headProgress.setVisibility(VISIBLE);
        tipsText.setText(R.string.pull_doing_head_refresh);
        headerReady = false;
    }

    private boolean isTop() {
        return getScrollY() <= 0;
    }

    private boolean isBottom() {
        // The layout height includes the stretched header and the footer margin. With a height of
        // 1800 and a view of 1000, the bottom is reached at scrollY 800.
        return getScrollY() + getHeight() >= layout.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A move that arrives without a down seen here still gets a baseline, so its first delta
        // is 0 instead of a jump.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down. lastY is updated at once so each move uses
                // only its own step.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header follows only at the top, and only while it is already showing or the
                // finger moves down, so pushing back up shrinks it before the content scrolls. A
                // 36 px drag grows it by 20 px.
                if (enablePullRefresh && !pullRefreshing && isTop()
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // 下拉: 头部跟随手指
                    setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
                    // The header is ready once it is stretched past its natural height.
                    showHeaderState(getHeaderVisibleHeight() > headerHeight);
                    // Consuming the move stops ScrollView from scrolling the content during the
                    // same drag.
                    return true;
                } else if (enablePullLoad && !pullLoading && isBottom()
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    // 上拉: 底部跟随手指
                    int margin = (int) (footerView.getBottomMargin() - deltaY / OFFSET_RADIO);
                    footerView.setBottomMargin(margin);
                    footerView.setState(margin > PULL_LOAD_MORE_DELTA
                            ? LoadMoreFooter.STATE_READY : LoadMoreFooter.STATE_NORMAL);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // While a refresh is running the header stays pinned at headerHeight. Otherwise a
                // release past natural height starts a refresh and anything less snaps the header
                // back.
                if (getHeaderVisibleHeight() > 0 && !pullRefreshing) {
                    if (enablePullRefresh && getHeaderVisibleHeight() > headerHeight) {
                        pullRefreshing = true;
                        setHeaderVisibleHeight(headerHeight);
                        showHeaderRefreshing();
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderVisibleHeight(0);
                        showHeaderState(false);
                    }
                }
                // Load-more starts only if the footer was pulled past 50 px, and the margin is
                // always reset afterwards.
                if (footerView.getBottomMargin() > 0) {
                    if (enablePullLoad && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    footerView.setBottomMargin(0);
                }
                break;
        }
        // Events not consumed above still reach ScrollView, so normal scrolling and flinging keep
        // working.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // This fires on every scroll change at the bottom. startLoadMore's pullLoading check makes
        // repeats no-ops until stopRefresh.
        if (enableAutoLoad && isBottom()) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        // Click, release and auto-load all come here, so this guard keeps two loads from starting
        // at once.
        if (!enablePullLoad || pullLoading) {
            return;
        }
        pullLoading = true;
        footerView.setState(LoadMoreFooter.STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
