/*
 * ListView that keeps a header hidden above the first row for pull-to-refresh and can add a footer
 * row for loading more. onTouchEvent follows a drag from the top, moves headState among DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and reveals the header through its top
 * padding. onScroll and onScrollStateChanged detect when the last row is on screen and move
 * footerState to LOADING. updateHeader and updateFooter redraw the views from those two states,
 * and notifyRefresh and notifyLoadMore call the listeners. The host must call refreshComplete
 * after a refresh and resetFooter after a load, otherwise the header stays REFRESHING and the
 * footer stays LOADING.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.android.platform.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description: 支持下拉刷新和上拉加载更多的ListView
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

    // 头部文件
    private LinearLayout headerLayout;

    // 头部的text元素
    private TextView lastUpdatedText;
    private TextView tipsText;

    // 头部箭头图片
    private ImageView arrowImage;

    // 头部进度
    private ProgressBar headProgress;

    // 底部,尾部的界面
    private ProgressBar footerProgress;
    private TextView loadMoreText;
    private View footerView;

    // 动画效果
    private RotateAnimation rotateUp;
    private RotateAnimation rotateDown;

    // 头部宽高
    private int headerWidth;
    /**
     * Measured natural height of the header; a top padding of minus this value hides it, and a
     * drag must travel three times this value to reach RELEASE_TO_REFRESH.
     */
    private int headerHeight;

    // 列表数据项
    private int firstVisibleItem;
    /**
     * Both values are offset by the same 2 in onScroll, so they are equal only when the last
     * visible position is the last position in the list, footers included.
     */
    private int lastVisibleItem;
    private int lastItemIndex;

    /**
     * Y of the touch where the current pull began; every drag distance is measured from it.
     */
    private int startY;

    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;

    // 默认不可以刷新
    private boolean canRefresh = false;
    // 数据总数是否超过可见数
    private boolean hasMore;

    /**
     * pulled is true from the first touch event seen at the top of the list until ACTION_UP;
     * needFlip records that the arrow was turned up and must rotate back if the drag returns to
     * PULL_TO_REFRESH.
     */
    private boolean pulled;
    private boolean needFlip;

    private String label;

    // 头部刷新样式
    // 释放刷新
    private final static int RELEASE_TO_REFRESH = 0;
    // 下拉刷新
    private final static int PULL_TO_REFRESH = 1;
    // 正在刷新
    private static final int REFRESHING = 2;
    // 刷新完成
    private static final int DONE = 3;

    // 当前状态
    private int headState;

    // 标记是否可以自动更新
    private boolean autoLoadMore = false;
    // 标记更新失败
    private boolean loadFailed = false;

    //布局渲染对象
    private LayoutInflater inflater;

    // 是否可以刷新更多
    private boolean canLoadMore = false;
    // 底部连接的状态
    // 正在加载
    private final static int LOADING = 1;
    // 手动加载更多
    private static final int LOAD_MORE_MANUAL = 2;
    // 自动加载更多
    private static final int LOAD_MORE_AUTOMATIC = 3;
    // 加载失败
    private static final int LOAD_FAILED = 4;
    /**
     * Holds one of the four footer constants above; it enters LOADING from the footer click or
     * auto-load and is moved out of it by resetFooter.
     */
    private int footerState;
    // 是否移动到第一条
    private boolean moveToFirstItem = false;

    // 添加XML格式
    public SingleLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init builds the header here; the footer is not created until setCanLoadMore or
        // setOnLoadListener asks for it.
        init(context);
    }

    // 窗口获得焦点时是否自动刷新
    private boolean doRefreshOnUIChanged = false;

    // 先初始化动画效果
    private void initAnimation(int duration) {
        // A non-positive duration falls back to 250 ms; init passes 0, so both arrow rotations
        // take 250 ms.
        if (duration <= 0)
            duration = 250;
        // 线性插值器
        LinearInterpolator interpolator = new LinearInterpolator();
        // 增加旋转动画
        rotateUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateUp.setInterpolator(interpolator);
        rotateUp.setDuration(duration);
        // fillAfter keeps the arrow at its final angle after the half turn, so it stays flipped
        // for as long as the state lasts.
        rotateUp.setFillAfter(true);
        // 减少旋转动画
        rotateDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateDown.setInterpolator(interpolator);
        rotateDown.setDuration(duration);
        rotateDown.setFillAfter(true);
    }


    // 所有的初始化工作做在这里面
    private void init(Context context) {
        // A transparent cache colour hint lets the list background show through while scrolling
        // instead of a solid fill.
        setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
        setOnLongClickListener(null);
        //得到布局渲染对象
        inflater = LayoutInflater.from(context);

        //调用上面的方法设置头部样式
        initHeader();

        // 设置滚动监听
        this.setOnScrollListener(this);
        // 基本动画效果
        initAnimation(0);
    }

    // View的测量,先测量层次结构
    private void measureView(View child) {

        // 得到这个控件的布局参数
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // 判断是否有设置
        if (lp == null) {
            // 通过设置宽高
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 decodes to UNSPECIFIED with size 0, so the width is EXACTLY only when
        // lp.width is a concrete size and is otherwise left unconstrained.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);

        // 根据高来判断
        int lpHeight = lp.height;
        int childHeightSpec;
        // A positive fixed height is enforced exactly; wrap_content, match_parent or 0 measure
        // UNSPECIFIED, so the child reports its natural height, which initHeader stores as
        // headerHeight.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }


    // 初始化头部
    private void initHeader() {
        // 根据映射文件
        headerLayout = (LinearLayout) inflater.inflate(R.layout.pull_refresh_header_one, null);
        // 得到映射文件中的句柄
        arrowImage = headerLayout.findViewById(R.id.head_arrowImageView);
        arrowImage.setMinimumWidth(70);
        arrowImage.setMinimumHeight(50);
        headProgress = headerLayout.findViewById(R.id.head_progressBar);
        tipsText = headerLayout.findViewById(R.id.head_tipsTextView);
        lastUpdatedText = headerLayout.findViewById(R.id.head_lastUpdatedTextView);

        // 先测量宽高
        measureView(headerLayout);
        // 得到这个宽高
        headerHeight = headerLayout.getMeasuredHeight();
        headerWidth = headerLayout.getMeasuredWidth();
        // 隐藏头部
        headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
        // With top padding -headerHeight (for example -60 for a 60 px header) the header content
        // sits entirely above its own row, so it takes no visible space.
        headerLayout.invalidate();
        // Added as not selectable, so the header row cannot be clicked; it occupies list position
        // 0, which is why the drag logic checks firstVisibleItem == 0.
        addHeaderView(headerLayout, null, false);
        // 设置初始化状态
        headState = DONE;
        // 根据状态进行转变
        updateHeader();

    }

    // 初始化底部
    private void initFooter() {
        // Called from setCanLoadMore only when the list has no footer views yet; the footer
        // becomes the last list position.
        footerView = inflater.inflate(R.layout.pull_refresh_footer, null);
        footerView.setVisibility(VISIBLE);
        footerProgress = footerView.findViewById(R.id.pull_to_refresh_progress);
        loadMoreText = footerView.findViewById(R.id.load_more);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click starts a load only when loading more is enabled and no load is running,
                // and, with pull-to-refresh on, only while the header is not refreshing;
                // footerState becomes LOADING before notifying, so a second tap is ignored.
                if (canLoadMore) {
                    // 可以下拉刷新时,头部刷新中不加载
                    if (canRefresh) {
                        if (footerState != LOADING && headState != REFRESHING) {
                            footerState = LOADING;
                            notifyLoadMore();
                        }
                    }
                    // 不可以下拉刷新
                    else {
                        if (footerState != LOADING) {
                            footerState = LOADING;
                            notifyLoadMore();
                        }
                    }
                }
            }
        });
        addFooterView(footerView);

        // The starting state follows the same rule as resetFooter, but updateFooter is not called,
        // so the footer keeps its inflated look until the next scroll-state change or resetFooter.
        footerState = LOAD_MORE_MANUAL;
        if (autoLoadMore) {
            footerState = LOAD_MORE_AUTOMATIC;
            if (loadFailed) {
                footerState = LOAD_FAILED;
            }
        } else {
            footerState = LOAD_MORE_MANUAL;
        }
    }


/*
* 更新脚部
* */
    private void updateFooter() {
        // Does nothing while canLoadMore is false, whatever footerState holds.
        if (canLoadMore) {
            switch (footerState) {
                // 正在加载
                case LOADING: {
                    if (loadMoreText.getText().equals(R.string.pull_doing_end_refresh))
                        return;
                    loadMoreText.setText(R.string.pull_doing_end_refresh);
                    loadMoreText.setVisibility(VISIBLE);
                    footerProgress.setVisibility(VISIBLE);
                    // 设置脚部高度
                    footerView.setPadding(0, 20, 0, 20);
                    break;
                }
                case LOAD_MORE_MANUAL: {
                    // 手动上拉点击更多
                    loadMoreText.setText(R.string.pull_end_click_load_more);
                    loadMoreText.setVisibility(VISIBLE);
                    footerProgress.setVisibility(GONE);
                    footerView.setVisibility(VISIBLE);
                    break;
                }
                // Automatic mode keeps the footer row and its padding but hides the text, leaving
                // blank space until onScrollStateChanged switches to LOADING.
                case LOAD_MORE_AUTOMATIC: {
                    // 自动上拉加载
                    loadMoreText.setText(R.string.pull_end_load_more);
                    loadMoreText.setVisibility(INVISIBLE);
                    footerProgress.setVisibility(GONE);
                    footerView.setVisibility(VISIBLE);
                    footerView.setPadding(0, 20, 0, 20);
                    break;
                }
                case LOAD_FAILED: {
                    loadMoreText.setText(R.string.pull_load_failed);
                    loadMoreText.setVisibility(VISIBLE);
                    footerProgress.setVisibility(GONE);
                    footerView.setVisibility(VISIBLE);
                    // Negative padding of -10 makes the failure row shorter than the loading and
                    // automatic rows, which use 20 px top and bottom.
                    footerView.setPadding(0, -10, 0, -10);
                    break;
                }
            }
        }
    }


    // 更新头部的view
    private void updateHeader() {
        // Redraws the header from headState alone; every caller sets headState first and then
        // calls this.
        switch (headState) {
            // 释放刷新
            case RELEASE_TO_REFRESH: {
                arrowImage.setVisibility(VISIBLE);
                headProgress.setVisibility(GONE);
                tipsText.setVisibility(VISIBLE);
                lastUpdatedText.setVisibility(VISIBLE);
                arrowImage.clearAnimation();
                // rotateUp turns the arrow half a turn to show that lifting the finger now will
                // refresh.
                arrowImage.startAnimation(rotateUp);
                tipsText.setText(R.string.pull_release_refresh);
                break;
            }
            // 下拉刷新
            case PULL_TO_REFRESH: {
                headProgress.setVisibility(GONE);
                tipsText.setVisibility(VISIBLE);
                lastUpdatedText.setVisibility(VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(VISIBLE);
                // The reverse rotation plays only when coming back from RELEASE_TO_REFRESH, which
                // set needFlip; entering from DONE leaves the arrow in its default orientation.
                if (needFlip) {
                    // 减少旋转动画
                    needFlip = false;
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateDown);
                }
                tipsText.setText(R.string.pull_down_refresh);
                break;
            }
            // 正在刷新
            case REFRESHING: {
                showHeaderRefreshing();
                break;
            }
            case DONE: {
                // Top padding -headerHeight collapses the header again, and the arrow image is
                // reset once clearAnimation has dropped any kept rotation.
                headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
                headProgress.setVisibility(GONE);
                arrowImage.clearAnimation();
                arrowImage.setImageResource(R.drawable.pull_refresh_arrow);
                tipsText.setText(R.string.pull_down_refresh);
                lastUpdatedText.setVisibility(VISIBLE);
                break;
            }
        }
    }


    // 显示头部刷新
    private void showHeaderRefreshing() {
        // Zero top padding shows exactly the full header height, however far the user had dragged.
        headerLayout.setPadding(0, 0, 0, 0);
        headProgress.setVisibility(VISIBLE);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(GONE);
        tipsText.setText(R.string.pull_doing_head_refresh);
        lastUpdatedText.setVisibility(VISIBLE);
    }


    // 通知刷新
    private void notifyRefresh() {
        // Without a listener only the header display changes, and the header still stays
        // REFRESHING until refreshComplete.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }


    // 通知加载更多
    private void notifyLoadMore() {
        // 当加载监听器不为空的时候
        if (loadListener != null) {
            {
                // The loading text and spinner are shown here before onLoad, because the footer
                // click path never calls updateFooter; with no listener nothing is shown, although
                // the caller has already set LOADING.
                loadMoreText.setText(R.string.pull_doing_end_refresh);
                loadMoreText.setVisibility(VISIBLE);
                footerProgress.setVisibility(VISIBLE);
            }
            loadListener.onLoad();
        }
    }


    // 开始刷新
    public void startRefresh() {
        // Programmatic refresh: shows the spinner header and notifies at once without any drag,
        // then clears the drag flags so the next gesture measures from scratch.
        headState = REFRESHING;
        updateHeader();
        notifyRefresh();

        // 重置拖动标记
        pulled = false;
        needFlip = false;
    }


    //刷新完成
    public void refreshComplete() {
        // Collapses the header and stamps the last-updated text with the current time; nothing
        // else in the class brings headState back from REFRESHING.
        headState = DONE;
        //更新时间
        lastUpdatedText.setText(getResources().getString(R.string.pull_recently_modified)
                + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        updateHeader();
        // firstVisibleItem is zeroed right away, so a touch before the next onScroll already
        // counts as being at the top.
        if (moveToFirstItem) {
            firstVisibleItem = 0;
            setSelection(0);
        }
    }


    // 重设底部元素
    public void resetFooter() {
        // Example: autoLoadMore true with loadFailed true gives LOAD_FAILED, autoLoadMore true
        // alone gives LOAD_MORE_AUTOMATIC, and autoLoadMore false gives LOAD_MORE_MANUAL whatever
        // loadFailed is.
        footerState = LOAD_MORE_MANUAL;
        if (autoLoadMore) {
            footerState = LOAD_MORE_AUTOMATIC;
            if (loadFailed) {
                footerState = LOAD_FAILED;
            }
        } else {
            footerState = LOAD_MORE_MANUAL;
        }
        updateFooter();
    }


    public String getLabel() {
        return label;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 重新更新上下的值
        this.firstVisibleItem = firstVisibleItem;
        // Subtracting 2 from both keeps them comparable: first 5, visible 8 and total 13 give 11
        // and 11, equal because the last position, 12, is on screen.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount - 2;
        this.lastItemIndex = totalItemCount - 2;
        this.hasMore = totalItemCount > visibleItemCount;
    }

    // 列表状态改变触发的事件，在底边的时候刷新
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling comes to rest with the last position visible and no load
        // already running.
        if (canLoadMore) {
            // 当滑到底边时,比较简单的处理
            if (lastVisibleItem == lastItemIndex && scrollState == OnScrollListener.SCROLL_STATE_IDLE
                    && footerState != LOADING) {
                // Auto mode starts the load at once unless a header refresh is running with
                // pull-to-refresh on; when loadFailed is set the footer shows the failure state
                // instead of retrying, and manual mode only shows the tap prompt.
                if (autoLoadMore && !loadFailed) {
                    // 头部正在刷新时不加载更多
                    if (canRefresh && headState == REFRESHING) {
                        // Returning here also skips updateFooter, so the footer keeps its current
                        // look.
                        return;
                    }
                    footerState = LOADING;
                    notifyLoadMore();
                } else if (loadFailed) {
                    footerState = LOAD_FAILED;
                } else {
                    footerState = LOAD_MORE_MANUAL;
                }
                updateFooter();
            }
        } else {
            // 底部
            if (footerView != null && footerView.getVisibility() == VISIBLE) {
                // With loading more disabled, the footer is hidden and removed at the next
                // scroll-state change, so a later setCanLoadMore(true) can build a new one once no
                // footer views remain.
                footerView.setVisibility(GONE);
                removeFooterView(footerView);
            }
        }

    }

    // 触摸事件,Y轴拖动距离
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pull handling runs only when canRefresh is set; in every case the event also reaches
        // ListView, so normal scrolling keeps working.
        if (canRefresh) {
            // While a footer load is running, drags never move the header.
            if (canLoadMore && footerState == LOADING)
                return super.onTouchEvent(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // 刚开始按下的重新设置这个值
                    if (firstVisibleItem == 0 && !pulled) {
                        pulled = true;
                    } else if (firstVisibleItem == 0 && pulled) {
                    } else {
                        break;
                    }
                    startY = (int) ev.getY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // 判断标志位是不是REFRESH
                    if (headState != REFRESHING) {
                        // 没有刷新的时候进行判断
                        if (headState == PULL_TO_REFRESH) {
                            headState = DONE;
                            updateHeader();
                        }
                        if (headState == RELEASE_TO_REFRESH) {
                            headState = REFRESHING;
                            updateHeader();
                            notifyRefresh();
                        }
                    }
                    pulled = false;
                    needFlip = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int tempY = (int) ev.getY();
                    // startY初始点在这
                    if (!pulled && firstVisibleItem == 0) {
                        pulled = true;
                        startY = tempY;
                    }
                    // 当没有刷新的时候,pull是true
                    if (headState != REFRESHING && pulled) {
                        // 将弹框以上第一个展现
                        if (headState == RELEASE_TO_REFRESH) {
                            // setSelection(0) holds the list at its top while the header is
                            // dragged, so the finger moves the header rather than the rows.
                            setSelection(0);
                            // 头部存在的判断
                            if ((tempY - startY) / 3 < headerHeight && (tempY - startY) > 0) {
                                headState = PULL_TO_REFRESH;
                                updateHeader();
                            } else if (tempY - startY <= 0) {
                                headState = DONE;
                                updateHeader();
                            }
                        }
                        if (headState == PULL_TO_REFRESH) {
                            setSelection(0);
                            // With headerHeight 60, a 180 px drag gives 180 / 3 = 60 >= 60, so the
                            // state becomes RELEASE_TO_REFRESH and needFlip records that the arrow
                            // must turn back if the finger retreats.
                            if ((tempY - startY) / 3 >= headerHeight) {
                                headState = RELEASE_TO_REFRESH;
                                needFlip = true;
                                updateHeader();
                            } else if (tempY - startY <= 0) {
                                headState = DONE;
                                updateHeader();
                            }
                        }
                        // The blocks above run one after another on the same event, so a move can
                        // go from DONE to PULL_TO_REFRESH here and get its padding just below.
                        if (headState == DONE && tempY - startY > 0) {
                            headState = PULL_TO_REFRESH;
                            updateHeader();
                        }
                        if (headState == PULL_TO_REFRESH) {
                            // Padding grows from -headerHeight by a third of the drag:
                            // headerHeight 60 and a 90 px drag give -60 + 30 = -30, so half the
                            // header shows.
                            headerLayout.setPadding(0, -1 * headerHeight + (tempY - startY) / 3, 0, 0);
                        }
                        if (headState == RELEASE_TO_REFRESH) {

                            // Past the threshold the padding turns positive: a 240 px drag with
                            // headerHeight 60 gives 80 - 60 = 20 px of space above the header.
                            headerLayout.setPadding(0, (tempY - startY) / 3 - headerHeight, 0, 0);
                        }
                    }
                    break;
                }
            }
        }
        return super.onTouchEvent(ev);
    }



    // 窗口焦点发生变化时触发
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // A refresh starts each time the window regains focus, including the first time it gets
        // focus after the view appears.
        if (doRefreshOnUIChanged && hasWindowFocus) {
            startRefresh();
        }
    }


    // 设置适配器并更新时间
    public void setAdapter(BaseAdapter adapter) {
        // This is an overload taking BaseAdapter, so only calls whose argument is declared as
        // BaseAdapter stamp the time; other adapters go straight to ListView.setAdapter.
        lastUpdatedText.setText(getResources().getString(R.string.pull_recently_modified)
                + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        super.setAdapter(adapter);
    }

    // 设置自动加载的属性
    public void setAutoLoadMore(boolean autoLoadMore) {
        // Read by initFooter, resetFooter and onScrollStateChanged; the footer on screen changes
        // only at the next of those.
        this.autoLoadMore = autoLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        // Turning it off only stores the flag and leaves removal to onScrollStateChanged; turning
        // it on builds the footer only if the list has no footer views yet.
        this.canLoadMore = canLoadMore;
        // 可以加载更多并且当前的Footer总数为0
        if (this.canLoadMore && this.getFooterViewsCount() == 0) {
            initFooter();
        }
    }

    public void setCanRefresh(boolean canRefresh) {
        // Enables drag handling even without a listener; a release past the threshold then shows
        // REFRESHING but notifies nobody.
        this.canRefresh = canRefresh;
    }

    public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
        this.doRefreshOnUIChanged = doRefreshOnUIChanged;
    }


    // 设置标签
    public void setLabel(String label) {
        this.label = label;
    }

    // 设置获取更多数据失败
    public void setLoadFailed(boolean loadFailed) {
        // Only decides which state the next scroll-state change or resetFooter picks; it does not
        // redraw the footer.
        this.loadFailed = loadFailed;
    }

    // 刷新完成后是否回到第一条
    public void setMoveToFirstItemAfterRefresh(boolean canMoveToFirstItem) {
        // Checked in refreshComplete, which then jumps to position 0.
        this.moveToFirstItem = canMoveToFirstItem;
    }


    // 载入监听器
    public void setOnLoadListener(OnLoadListener loadListener) {
        // A null listener is ignored, so this setter can neither clear the listener nor turn
        // loading more off.
        if (loadListener != null) {
            this.loadListener = loadListener;
            setCanLoadMore(true);
        }
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        // As with setOnLoadListener, null is ignored, and a non-null listener also turns
        // pull-to-refresh on.
        if (refreshListener != null) {
            this.refreshListener = refreshListener;
            this.canRefresh = true;
        }
    }

/*
* 刷新监听
* */
    public interface OnRefreshListener {
        /**
         * Called each time a refresh starts, by a release past the threshold or by startRefresh;
         * the header stays REFRESHING until refreshComplete.
         */
        void onRefresh();
    }

    /**
     * 加载更多监听
     */
    public interface OnLoadListener {
        /**
         * Called from the footer click or from auto-load with footerState already LOADING;
         * resetFooter ends that state.
         */
        void onLoad();
    }


}
