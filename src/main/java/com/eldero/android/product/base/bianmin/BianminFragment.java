/*
 * Shows a grouped list of entries in a four-column RecyclerView, topped by a horizontally
 * scrolling strip of tabs that both follows and drives the list position. initData asks the
 * presenter for data, using a stored site id if there is one and otherwise the channel id given to
 * newInstance. The presenter answers through showItems, which collects extra entries, and through
 * showItemsWithTabs, which records the groups, derives each tab's switch-over position, builds the
 * tab strip and fills the list adapter. List scrolling stays off until one second after that data
 * arrives. A scroll listener maps the first visible list position onto tabPositions to highlight
 * the matching tab and keep it in view. Tab clicks and adapter item clicks compute a group title
 * position and go through scrollToPosition; when the target is off screen, the next scroll
 * callback finishes the alignment at 60 pixels below the list top.
 */
package com.eldero.android.product.base.bianmin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.DensityUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.fenghj.android.utilslibrary.StringUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.widget.MyGridView;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.SearchBianminActivity;
import com.eldero.android.product.base.bianmin.mvp.BianminContract;
import com.eldero.android.product.base.bianmin.mvp.BianminPresenter;
import com.eldero.android.product.base.bianmin.mvp.MyGridLayoutManager;
import com.eldero.android.product.base.column.data.ColumnInfo;
import com.eldero.android.product.base.column.adapter.ColumnRecyclerAdapter;
import com.eldero.android.product.base.column.adapter.TabGridAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Keeps all list and tab state itself; the presenter only supplies data through the two show
 * methods, and every scroll, click and highlight change reads and writes the fields below.
 */
public class BianminFragment extends BaseFragment<BianminContract.Presenter> implements BianminContract.BianminView {

    /**
     * Top bar; its click handler in initViews opens SearchBianminActivity with the current items
     * list.
     */
    @ViewInject(R.id.rl_top)
    private LinearLayout topLayout;
    /**
     * Grouped list laid out by gridLayoutManager; its scroll callbacks drive the tab highlight and
     * the deferred alignment.
     */
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    /**
     * Horizontal container of the tab grid; the scroll listener scrolls it so that the newly
     * selected tab's left edge sits at its start.
     */
    @ViewInject(R.id.scoreview)
    private HorizontalScrollView tabScrollView;
    /**
     * Injected here, then replaced in initViews by a lookup through the activity's view hierarchy.
     */
    @ViewInject(R.id.bianmin_gridview)
    private MyGridView tabGridView;        //标签列表
    /**
     * Four-span layout manager; initViews switches its scrolling off, and the delayed step in
     * showItemsWithTabs switches it back on.
     */
    private MyGridLayoutManager gridLayoutManager;
    /**
     * List adapter; its view types decide span sizes, and its item clicks call scrollToGroup.
     */
    private ColumnRecyclerAdapter bianminAdapter;
    /**
     * Built in showItemsWithTabs with the current itemWidth, so it exists only once data with tabs
     * has arrived.
     */
    private TabGridAdapter tabAdapter;
    /**
     * initData reads channelId from the fragment arguments and siteId from shared preferences.
     */
    private String channelId, siteId;
    /**
     * Set only by scrollToPosition, and cleared by the next scroll callback, which then tries to
     * align the child at targetPosition.
     */
    private boolean needScroll;// 是否需要自动滚动
    /**
     * Main entries as last passed to showItemsWithTabs with a non-empty tab list; this list is
     * also sent to the search screen.
     */
    private List<ColumnInfo.ColumnResource> items = new ArrayList<>();
    /**
     * Grows with each non-empty showItems call; nothing in this class removes entries from it.
     */
    private List<ColumnInfo.ColumnResource> extraItems = new ArrayList<>();
    /**
     * One entry per tab; each getCount plus one is how many list positions that group adds in the
     * offset sums used for tabs and scrolling.
     */
    private List<ColumnInfo.ColumnResource> groups = new ArrayList<>();        //列表数据
    /**
     * Switch-over thresholds in list positions, appended in showItemsWithTabs and read by the
     * scroll listener.
     */
    private List<Integer> tabPositions = new ArrayList<>();        //各标签的位置
    /**
     * Computed by setupTabGrid and passed to TabGridAdapter; it is 0 until then.
     */
    private int itemWidth = 0;        //标签item的宽度
    /**
     * Also used as scratch space while tabPositions is built, and read later by the deferred
     * alignment step in the scroll listener.
     */
    private int targetPosition = 0;        //点击标签后要滑到的标签对应的标题的位置
    private int tempPosition = 0;
    private int firstVisiblePosition = 0;        //滑动过程中列表中第一个item的位置
    /**
     * Index of the highlighted child in tabGridView; it starts at 0 and changes only when a branch
     * of the scroll listener recolours the tabs.
     */
    private int selectedTab = 0;        //当前选中的标签
    /**
     * Cleared by the first scroll callback whose first visible position is not 0, and never set
     * again here; while it is true, onTabClicked always targets position 2.
     */
    private boolean firstLoad = true;        //用于判断是否是首次加载

    /**
     * 初始化标签
     *
     * @param groups
     * @param context
     */
    public void setupTabGrid(List<ColumnInfo.ColumnResource> groups, Context context) {
        // Lays out every tab in a single row so that tabScrollView can scroll the strip
        // horizontally when the row is wider than the screen.
        int size = groups.size();
        float leftandright = 20.0F;
        float space = 10.0F;
        // Each tab is a quarter of the screen width minus 20dp. For example, if the width is 1080 and 20dp
        // is 60, itemWidth is 210.
        itemWidth = ScreenUtils.getScreenWidth() / 4 - DensityUtils.dp2px(leftandright);
        // Every tab also reserves 10dp. For example, five tabs with itemWidth 210 and 10dp
        // at 30 need 5 × 240 = 1200.
        int allWidth = itemWidth * size + DensityUtils.dp2px(space) * size;
        // The width is the summed tab width. The height is a fixed 30 in pixels, because
        // LayoutParams sizes are given in pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, 30);
        tabGridView.setLayoutParams(params);
        tabGridView.setColumnWidth(itemWidth);
        // NO_STRETCH keeps each column at exactly itemWidth instead of spreading leftover width
        // across the columns.
        tabGridView.setStretchMode(GridView.NO_STRETCH);
        // One column per tab forces a single row; an empty list gives 0 columns and a width of 0.
        tabGridView.setNumColumns(size);
    }


    /**
     * The argument key must match the one initData reads; if the key is absent there, the channel
     * id falls back to an empty string.
     */
    public static BianminFragment newInstance(String channelId) {
        BianminFragment fragment = new BianminFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CHANNALID", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showItems(List<ColumnInfo.ColumnResource> items) {
        // Null or empty input is ignored. Anything else is appended and never replaces earlier
        // entries.
        if(items!=null && items.size()>0){
            extraItems.addAll(items);
        }
    }

    @Override
    public void showItemsWithTabs(List<ColumnInfo.ColumnResource> items,List<ColumnInfo.ColumnResource> tabs) {
            // Only a non-empty tab list replaces groups and items and adds thresholds. The tab
            // grid and the list adapter below are rebuilt either way from the arguments.
            if (tabs != null && tabs.size() > 0) {
                this.groups = tabs;
                this.items = items;

                //依次累加各组的条数，得到每个标签对应的位置
                targetPosition = 1;
                // With group counts 3 and 5, targetPosition goes 1, 5, 11, and the thresholds
                // added are 1 and 7. Entries are appended, so any thresholds already in
                // tabPositions stay in front.
                for (int i = 0; i < groups.size(); i++) {
                    targetPosition += this.groups.get(i).getCount() + 1;
                    // Each threshold equals the position onTabClicked computes for the next
                    // group's title, minus 5. As a result, the scroll listener moves to tab i+1
                    // four positions before that title. With counts 3 and 5, tab 1's title is at
                    // 6, and tab 1 lights up from first position 2.
                    tabPositions.add(targetPosition - 4);
                }
            }
            // This must run before the adapter is built, because it sets the itemWidth passed to
            // TabGridAdapter.
            setupTabGrid(tabs, getActivity());
            tabAdapter = new TabGridAdapter(tabs, getActivity(), itemWidth);
            tabGridView.setAdapter(tabAdapter);
            // Passes the extraItems collected by showItems so far, together with both lists given
            // here.
            bianminAdapter.setData(items,extraItems, tabs);

            // Waits one second on a separate thread, then turns scrolling on and sets the layout
            // manager again; until then the list cannot be scrolled.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    gridLayoutManager.setScrollable(true);
                    recyclerView.setLayoutManager(gridLayoutManager);
                }
            }.start();
    }


    @Override
    public void initPresenter() {
        // Creates the presenter that initData calls later.
        presenter = new BianminPresenter();
    }

    @Override
    protected int getLayoutId() {
        // Layout that holds the views injected above.
        return R.layout.bianmin;
    }

    @Override
    protected void initViews() {
        // Replaces the injected reference by searching the activity's whole view hierarchy for the
        // grid id.
        tabGridView = getActivity().findViewById(R.id.bianmin_gridview);
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchBianminActivity.class);
                // The list travels as a Serializable extra, so both the list and its ColumnResource
                // items must be Serializable.
                intent.putExtra("list", (Serializable) items);
                startActivity(intent);
            }
        });
        bianminAdapter = new ColumnRecyclerAdapter(getActivity());
        // Item clicks in the list jump to a group title using the same offset sum as tab clicks,
        // but without the firstLoad check.
        bianminAdapter.setItemClickListener(this::scrollToGroup);
        // Tab clicks go through onTabClicked, which respects firstLoad.
        tabGridView.setOnItemClickListener(this::onTabClicked);
        recyclerView.setAdapter(bianminAdapter);
        // Four spans per row; the lookup below gives full-width items all four.
        gridLayoutManager = new MyGridLayoutManager(getContext(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // getItemViewType is asked up to three times for the same position. Any type other
                // than the three listed takes a single span, so four such items share a row.
                if (bianminAdapter.getItemViewType(position) != -1 && bianminAdapter.getItemViewType(position) != -3 && bianminAdapter.getItemViewType(position) != -4) {//类型为-1、-3、-4的项占满四列
                    return 1;
                }
                return 4;
            }
        });
        // Scrolling stays off from here until the delayed step in showItemsWithTabs enables it.
        gridLayoutManager.setScrollable(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Each callback does three things in order: it shows or hides the tab strip, moves the tab
        // highlight to match the first visible position, and then finishes any pending jump from
        // scrollToPosition.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取滑动过程中列表中第一个item的位置
                firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                // At the very top, the strip is hidden and takes no touch or focus. Any other
                // first position shows the strip and clears firstLoad for good.
                if (firstVisiblePosition == 0) {
                    tabGridView.setVisibility(View.GONE);
                    tabGridView.setEnabled(false);
                    tabGridView.setClickable(false);
                    tabGridView.setFocusable(false);
                    tabGridView.setFocusableInTouchMode(false);
                } else {
                    tabGridView.setVisibility(View.VISIBLE);
                    firstLoad = false;
                    tabGridView.setEnabled(true);
                    tabGridView.setClickable(true);
                    tabGridView.setFocusable(true);
                    tabGridView.setFocusableInTouchMode(true);
                }
                // Runs on every scroll callback, whether the strip was just hidden or shown.
                tabGridView.requestFocus();

                //当前选中标签的视图不存在时，回到第一组
                boolean selectedTabMissing = false;
                // Both bounds are inclusive, so a value equal to a boundary matches the earlier
                // branch first. With tabPositions [1, 7], positions 0–1 select tab 0 and 2–7
                // select tab 1. Only tabs 0 to 13 have a branch, so past tabPositions.get(13) the
                // selection stays as it was.
                // Fewer groups (or none) repeat the last threshold (or 0) up to 14, so no branch
                // reads past the list.
                List<Integer> tabPositions = new ArrayList<>(BianminFragment.this.tabPositions);
                while (tabPositions.size() < 14) {
                    tabPositions.add(tabPositions.isEmpty() ? 0 : tabPositions.get(tabPositions.size() - 1));
                }
                // The tab 0 branch recolours the previous tab and tab 0. Only while the strip is
                // visible does it also scroll the strip back to its first tab.
                if (firstVisiblePosition <= tabPositions.get(0)) {
                    if (selectedTab != 0) {
                        int previousTab = selectedTab;
                        selectedTab = 0;
                        TextView previousTitle = tabGridView.getChildAt(previousTab).findViewById(R.id.img_tab_gridview);
                        View previousLine = tabGridView.getChildAt(previousTab).findViewById(R.id.tab_line);
                        previousTitle.setTextColor(getResources().getColor(R.color.black));
                        previousLine.setBackgroundColor(getResources().getColor(R.color.white));
                        TextView selectedTitle = tabGridView.getChildAt(selectedTab).findViewById(R.id.img_tab_gridview);
                        View selectedLine = tabGridView.getChildAt(selectedTab).findViewById(R.id.tab_line);
                        selectedTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
                        selectedLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                        if (tabGridView.getVisibility() == View.VISIBLE) {
                            tabGridView.setSelection(0);
                            tabScrollView.scrollTo(tabGridView.getChildAt(0).getLeft(), 0);
                        }
                    }
                } else if (firstVisiblePosition >= tabPositions.get(0) && firstVisiblePosition <= tabPositions.get(1)) {
                    if (selectedTab != 1) {
                        if (tabGridView.getChildAt(selectedTab) == null) {
                            selectedTabMissing = true;
                        } else {
                            int previousTab = selectedTab;
                            selectedTab = 1;
                            TextView previousTitle = tabGridView.getChildAt(previousTab).findViewById(R.id.img_tab_gridview);
                            View previousLine = tabGridView.getChildAt(previousTab).findViewById(R.id.tab_line);
                            previousTitle.setTextColor(getResources().getColor(R.color.black));
                            previousLine.setBackgroundColor(getResources().getColor(R.color.white));
                            TextView selectedTitle = tabGridView.getChildAt(selectedTab).findViewById(R.id.img_tab_gridview);
                            View selectedLine = tabGridView.getChildAt(selectedTab).findViewById(R.id.tab_line);
                            selectedTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
                            selectedLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                            // This branch alone also resets tab 0 to the unselected colours,
                            // whichever tab was selected before.
                            TextView firstTitle = tabGridView.getChildAt(0).findViewById(R.id.img_tab_gridview);
                            View firstLine = tabGridView.getChildAt(0).findViewById(R.id.tab_line);
                            firstTitle.setTextColor(getResources().getColor(R.color.black));
                            firstLine.setBackgroundColor(getResources().getColor(R.color.white));
                            tabGridView.setSelection(1);
                            tabScrollView.scrollTo(tabGridView.getChildAt(1).getLeft(), 0);
                        }
                    }
                } else if (firstVisiblePosition >= tabPositions.get(1) && firstVisiblePosition <= tabPositions.get(2)) {
                    if (selectedTab != 2) {
                        if (tabGridView.getChildAt(selectedTab) == null) {
                            selectedTabMissing = true;
                        } else {
                            int previousTab = selectedTab;
                            selectedTab = 2;
                            TextView previousTitle = tabGridView.getChildAt(previousTab).findViewById(R.id.img_tab_gridview);
                            View previousLine = tabGridView.getChildAt(previousTab).findViewById(R.id.tab_line);
                            previousTitle.setTextColor(getResources().getColor(R.color.black));
                            previousLine.setBackgroundColor(getResources().getColor(R.color.white));
                            TextView selectedTitle = tabGridView.getChildAt(selectedTab).findViewById(R.id.img_tab_gridview);
                            View selectedLine = tabGridView.getChildAt(selectedTab).findViewById(R.id.tab_line);
                            selectedTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
                            selectedLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                            tabGridView.setSelection(2);
                            tabScrollView.scrollTo(tabGridView.getChildAt(2).getLeft(), 0);
                        }
                    }
                } else if (firstVisiblePosition >= tabPositions.get(2) && firstVisiblePosition <= tabPositions.get(3)) {
                    if (selectedTab != 3) {
                        if (tabGridView.getChildAt(selectedTab) == null) {
                            selectedTabMissing = true;
                        } else {
                            int previousTab = selectedTab;
                            selectedTab = 3;
                            TextView previousTitle = tabGridView.getChildAt(previousTab).findViewById(R.id.img_tab_gridview);
                            View previousLine = tabGridView.getChildAt(previousTab).findViewById(R.id.tab_line);
                            previousTitle.setTextColor(getResources().getColor(R.color.black));
                            previousLine.setBackgroundColor(getResources().getColor(R.color.white));
                            TextView selectedTitle = tabGridView.getChildAt(selectedTab).findViewById(R.id.img_tab_gridview);
                            View selectedLine = tabGridView.getChildAt(selectedTab).findViewById(R.id.tab_line);
                            selectedTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
                            selectedLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                            tabGridView.setSelection(3);
                            tabScrollView.scrollTo(tabGridView.getChildAt(3).getLeft(), 0);
                        }
                    }
                } else if (firstVisiblePosition >= tabPositions.get(3) && firstVisiblePosition <= tabPositions.get(4)) {
                    if (selectedTab != 4) {
                        if (tabGridView.getChildAt(selectedTab) == null) {
                            selectedTabMissing = true;
                        } else {
                            int previousTab = selectedTab;
                            selectedTab = 4;
                            TextView previousTitle = tabGridView.getChildAt(previousTab).findViewById(R.id.img_tab_gridview);
                            View previousLine = tabGridView.getChildAt(previousTab).findViewById(R.id.tab_line);
                            previousTitle.setTextColor(getResources().getColor(R.color.black));
                            previousLine.setBackgroundColor(getResources().getColor(R.color.white));
                            TextView selectedTitle = tabGridView.getChildAt(selectedTab).findViewById(R.id.img_tab_gridview);
                            View selectedLine = tabGridView.getChildAt(selectedTab).findViewById(R.id.tab_line);
                            selectedTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
                            selectedLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                            tabGridView.setSelection(4);
                            tabScrollView.scrollTo(tabGridView.getChildAt(4).getLeft(), 0);
                        }
                    }
                } else if (firstVisiblePosition >= tabPositions.get(4) && firstVisiblePosition <= tabPositions.get(5)) {
                    if (selectedTab != 5) {
                        if (tabGridView.getChildAt(selectedTab) == null) {
                            selectedTabMissing = true;
                        } else {
                            int previousTab = selectedTab;
                            selectedTab = 5;
                            TextView previousTitle = tabGridView.getChildAt(previousTab).findViewById(R.id.img_tab_gridview);
                            View previousLine = tabGridView.getChildAt(previousTab).findViewById(R.id.tab_line);
                            previousTitle.setTextColor(getResources().getColor(R.color.black));
                            previousLine.setBackgroundColor(getResources().getColor(R.color.white));
                            TextView selectedTitle = tabGridView.getChildAt(selectedTab).findViewById(R.id.img_tab_gridview);
                            View selectedLine = tabGridView.getChildAt(selectedTab).findViewById(R.id.tab_line);
                            selectedTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
                            selectedLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                            tabGridView.setSelection(5);
                            tabScrollView.scrollTo(tabGridView.getChildAt(5).getLeft(), 0);
                        }
                    }
                } else if (firstVisiblePosition >= tabPositions.get(5) && firstVisiblePosition <= tabPositions.get(6)) {
                    if (selectedTab != 6) {
                        if (tabGridView.getChildAt(selectedTab) == null) {
                            selectedTabMissing = true;
                        } else {
                            int previousTab = selectedTab;
                            selectedTab = 6;
                            TextView previousTitle = tabGridView.getChildAt(previousTab).findViewById(R.id.img_tab_gridview);
                            View previousLine = tabGridView.getChildAt(previousTab).findViewById(R.id.tab_line);
                            previousTitle.setTextColor(getResources().getColor(R.color.black));
                            previousLine.setBackgroundColor(getResources().getColor(R.color.white));
                            TextView selectedTitle = tabGridView.getChildAt(selectedTab).findViewById(R.id.img_tab_gridview);
                            View selectedLine = tabGridView.getChildAt(selectedTab).findViewById(R.id.tab_line);
                            selectedTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
                            selectedLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                            tabGridView.setSelection(6);
                            tabScrollView.scrollTo(tabGridView.getChildAt(6).getLeft(), 0);
                        }
                    }
                } else if (firstVisiblePosition >= tabPositions.get(6) && firstVisiblePosition <= tabPositions.get(7)) {
                    if (selectedTab != 7) {
                        if (tabGridView.getChildAt(selectedTab) == null) {
                            selectedTabMissing = true;
                        } else {
                            int previousTab = selectedTab;
                            selectedTab = 7;
                            TextView previousTitle = tabGridView.getChildAt(previousTab).findViewById(R.id.img_tab_gridview);
                            View previousLine = tabGridView.getChildAt(previousTab).findViewById(R.id.tab_line);
                            previousTitle.setTextColor(getResources().getColor(R.color.black));
                            previousLine.setBackgroundColor(getResources().getColor(R.color.white));
                            TextView selectedTitle = tabGridView.getChildAt(selectedTab).findViewById(R.id.img_tab_gridview);
                            View selectedLine = tabGridView.getChildAt(selectedTab).findViewById(R.id.tab_line);
                            selectedTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
                            selectedLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                            tabGridView.setSelection(7);
                            tabScrollView.scrollTo(tabGridView.getChildAt(7).getLeft(), 0);
                        }
                    }
                } else if (firstVisiblePosition >= tabPositions.get(7) && firstVisiblePosition <= tabPositions.get(8)) {
                    if (selectedTab != 8) {
                        if (tabGridView.getChildAt(selectedTab) == null) {
                            selectedTabMissing = true;
                        } else {
                            int previousTab = selectedTab;
                            selectedTab = 8;
                            TextView previousTitle = tabGridView.getChildAt(previousTab).findViewById(R.id.img_tab_gridview);
                            View previousLine = tabGridView.getChildAt(previousTab).findViewById(R.id.tab_line);
                            previousTitle.setTextColor(getResources().getColor(R.color.black));
                            previousLine.setBackgroundColor(getResources().getColor(R.color.white));
                            TextView selectedTitle = tabGridView.getChildAt(selectedTab).findViewById(R.id.img_tab_gridview);
                            View selectedLine = tabGridView.getChildAt(selectedTab).findViewById(R.id.tab_line);
                            selectedTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
                            selectedLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                            tabGridView.setSelection(8);
                            tabScrollView.scrollTo(tabGridView.getChildAt(8).getLeft(), 0);
                        }
                    }
                } else if (firstVisiblePosition >= tabPositions.get(8) && firstVisiblePosition <= tabPositions.get(9)) {
                    if (selectedTab != 9) {
                        if (tabGridView.getChildAt(selectedTab) == null) {
                            selectedTabMissing = true;
                        } else {
                            int previousTab = selectedTab;
                            selectedTab = 9;
                            TextView previousTitle = tabGridView.getChildAt(previousTab).findViewById(R.id.img_tab_gridview);
                            View previousLine = tabGridView.getChildAt(previousTab).findViewById(R.id.tab_line);
                            previousTitle.setTextColor(getResources().getColor(R.color.black));
                            previousLine.setBackgroundColor(getResources().getColor(R.color.white));
                            TextView selectedTitle = tabGridView.getChildAt(selectedTab).findViewById(R.id.img_tab_gridview);
                            View selectedLine = tabGridView.getChildAt(selectedTab).findViewById(R.id.tab_line);
                            selectedTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
                            selectedLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                            tabGridView.setSelection(9);
                            tabScrollView.scrollTo(tabGridView.getChildAt(9).getLeft(), 0);
                        }
                    }
                } else if (firstVisiblePosition >= tabPositions.get(9) && firstVisiblePosition <= tabPositions.get(10)) {
                    if (selectedTab != 10) {
                        if (tabGridView.getChildAt(selectedTab) == null) {
                            selectedTabMissing = true;
                        } else {
                            int previousTab = selectedTab;
                            selectedTab = 10;
                            TextView previousTitle = tabGridView.getChildAt(previousTab).findViewById(R.id.img_tab_gridview);
                            View previousLine = tabGridView.getChildAt(previousTab).findViewById(R.id.tab_line);
                            previousTitle.setTextColor(getResources().getColor(R.color.black));
                            previousLine.setBackgroundColor(getResources().getColor(R.color.white));
                            TextView selectedTitle = tabGridView.getChildAt(selectedTab).findViewById(R.id.img_tab_gridview);
                            View selectedLine = tabGridView.getChildAt(selectedTab).findViewById(R.id.tab_line);
                            selectedTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
                            selectedLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                            tabGridView.setSelection(10);
                            tabScrollView.scrollTo(tabGridView.getChildAt(10).getLeft(), 0);
                        }
                    }
                } else if (firstVisiblePosition >= tabPositions.get(10) && firstVisiblePosition <= tabPositions.get(11)) {
                    if (selectedTab != 11) {
                        if (tabGridView.getChildAt(selectedTab) == null) {
                            selectedTabMissing = true;
                        } else {
                            int previousTab = selectedTab;
                            selectedTab = 11;
                            TextView previousTitle = tabGridView.getChildAt(previousTab).findViewById(R.id.img_tab_gridview);
                            View previousLine = tabGridView.getChildAt(previousTab).findViewById(R.id.tab_line);
                            previousTitle.setTextColor(getResources().getColor(R.color.black));
                            previousLine.setBackgroundColor(getResources().getColor(R.color.white));
                            TextView selectedTitle = tabGridView.getChildAt(selectedTab).findViewById(R.id.img_tab_gridview);
                            View selectedLine = tabGridView.getChildAt(selectedTab).findViewById(R.id.tab_line);
                            selectedTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
                            selectedLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                            tabGridView.setSelection(11);
                            tabScrollView.scrollTo(tabGridView.getChildAt(11).getLeft(), 0);
                        }
                    }
                } else if (firstVisiblePosition >= tabPositions.get(11) && firstVisiblePosition <= tabPositions.get(12)) {
                    if (selectedTab != 12) {
                        if (tabGridView.getChildAt(selectedTab) == null) {
                            selectedTabMissing = true;
                        } else {
                            int previousTab = selectedTab;
                            selectedTab = 12;
                            TextView previousTitle = tabGridView.getChildAt(previousTab).findViewById(R.id.img_tab_gridview);
                            View previousLine = tabGridView.getChildAt(previousTab).findViewById(R.id.tab_line);
                            previousTitle.setTextColor(getResources().getColor(R.color.black));
                            previousLine.setBackgroundColor(getResources().getColor(R.color.white));
                            TextView selectedTitle = tabGridView.getChildAt(selectedTab).findViewById(R.id.img_tab_gridview);
                            View selectedLine = tabGridView.getChildAt(selectedTab).findViewById(R.id.tab_line);
                            selectedTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
                            selectedLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                            tabGridView.setSelection(12);
                            tabScrollView.scrollTo(tabGridView.getChildAt(12).getLeft(), 0);
                        }
                    }
                } else if (firstVisiblePosition >= tabPositions.get(12) && firstVisiblePosition <= tabPositions.get(13)) {
                    if (selectedTab != 13) {
                        if (tabGridView.getChildAt(selectedTab) == null) {
                            selectedTabMissing = true;
                        } else {
                            int previousTab = selectedTab;
                            selectedTab = 13;
                            TextView previousTitle = tabGridView.getChildAt(previousTab).findViewById(R.id.img_tab_gridview);
                            View previousLine = tabGridView.getChildAt(previousTab).findViewById(R.id.tab_line);
                            previousTitle.setTextColor(getResources().getColor(R.color.black));
                            previousLine.setBackgroundColor(getResources().getColor(R.color.white));
                            TextView selectedTitle = tabGridView.getChildAt(selectedTab).findViewById(R.id.img_tab_gridview);
                            View selectedLine = tabGridView.getChildAt(selectedTab).findViewById(R.id.tab_line);
                            selectedTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
                            selectedLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                            tabGridView.setSelection(13);
                            tabScrollView.scrollTo(tabGridView.getChildAt(13).getLeft(), 0);
                        }
                    }
                }
                // Position 2 is where onTabClicked sends tab 0. If scrollToPosition sets
                // needScroll here, the check just below runs in this same callback.
                if (selectedTabMissing) {
                    targetPosition = 2;
                    scrollToPosition(targetPosition);
                }

                // needScroll is set only by scrollToPosition when the target lies outside the
                // firstItem..lastItem range. The next scroll callback then finishes the alignment
                // that recyclerView.scrollToPosition(position) could not do.
                if (needScroll) {
                    // Cleared before the check below, so an alignment that cannot be done now is
                    // not retried on later callbacks.
                    needScroll = false;
                    // This is the target's child index within the laid-out views. For example,
                    // targetPosition 6 with the first visible position at 4 gives index 2, and a top of
                    // 300 then scrolls by 240.
                    int n = targetPosition - gridLayoutManager.findFirstVisibleItemPosition();
                    // n is negative or too large when the target is not one of the children
                    // currently laid out.
                    if (0 <= n && n < recyclerView.getChildCount()) {
                        int top = recyclerView.getChildAt(n).getTop();
                        recyclerView.scrollBy(0, top - 60);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // A missing argument gives an empty channel id.
        channelId = getArguments().getString("CHANNALID", "");
        // The stored value is turned into a string before the emptiness check below.
        siteId = SPUtils.getInstance().get("lightSiteid", "").toString();
        // A stored siteId takes precedence, and channelId is used only when StringUtils.isEmpty is true for
        // siteId.
        if(!StringUtils.isEmpty(siteId)){
            presenter.selectSite(siteId);
        }else{
            presenter.loadColumns(channelId);
        }
    }

    /**
     * 点击标签的监听
     *
     * @param adapterView
     * @param view
     * @param position
     * @param id
     */
    final void onTabClicked(AdapterView<?> adapterView, View view, int position, long id) {
        // Until the list has been scrolled away from its top, every tab goes to position 2. After
        // that, tab k goes to 2 plus, for each earlier group, its count plus one; with counts 3
        // and 5, tab 1 goes to 6.
        if (firstLoad) {
            targetPosition = 2;
        } else {
            targetPosition = 2;
            for (int i = 0; i < position; i++) {
                targetPosition += groups.get(i).getCount() + 1;
            }
        }
        scrollToPosition(targetPosition);
    }

    /**
     * 滑动到第position组的标题
     */
    void scrollToGroup(AdapterView<?> adapterView, View view, int position, long id) {
        // Same sum as the later case of onTabClicked; with counts 3, 5 and 2, group 2 gives 2 + 4
        // + 6 = 12.
        targetPosition = 2;
        for (int i = 0; i < position; i++) {
            targetPosition += groups.get(i).getCount() + 1;
        }
        scrollToPosition(targetPosition);
    }

    /**
     * 滑动到指定位置
     *
     * @param position
     */
    private void scrollToPosition(int position) {
        // There are three cases. A target at or above firstItem, or past lastItem, is handed to
        // recyclerView.scrollToPosition and finished later by the scroll listener. A target already in range is
        // aligned at once.
        int firstItem = gridLayoutManager.findFirstVisibleItemPosition();
        int lastItem = gridLayoutManager.findLastVisibleItemPosition();
        // A target equal to firstItem also takes the jump path, so even a title already at the top
        // goes through the deferred alignment.
        if (position <= firstItem) {
            // The deferred alignment in the scroll listener reads targetPosition, not this
            // parameter, so callers must store the target there first; every caller in this class
            // passes targetPosition.
            recyclerView.scrollToPosition(position);
            needScroll = true;
        } else if (position <= lastItem) {
            // The child index is the offset from the first visible position. With firstItem 10 and
            // position 13, it is child 3, and a top of 500 scrolls by 440.
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top - 60);
        } else {
            recyclerView.scrollToPosition(position);
            needScroll = true;
        }
    }

    /**
     * Left empty with no superclass call, so nothing is added to outState here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
