/*
 * Builds the home tab by inflating a header (banner pager, two grids, a notice strip and a news
 * list) and placing it in a pull-to-refresh XScrollView. It then asks HomePresenter for the column
 * list, using the parid argument. showColumns reads each column's spec and fires the matching
 * presenter request, and the presenter answers through the show* methods, which fill each section.
 * The ids captured there, newsId and cardId, are later used by click handlers. A pull refresh
 * repeats the column request and sets refreshing so the banner keeps its page, and the camera scan
 * result comes back through onActivityResult.
 */
package com.eldero.android.product.base.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.DensityUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.utils.transform.ScalePageTransformer;
import com.eldero.android.platform.widget.AutoScrollViewPager;
import com.eldero.android.platform.widget.MyGridView;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.AllMessageActivity;
import com.eldero.android.product.application.activity.JLWebviewActivity;
import com.eldero.android.product.application.activity.JLWebviewCountActivity;
import com.eldero.android.product.application.adapter.FirstPageAdapter;
import com.eldero.android.product.base.InfoTypeRouter;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;
import com.eldero.android.product.base.home.adapter.ColumnGridAdapter;
import com.eldero.android.product.base.home.adapter.ServiceGridAdapter;
import com.eldero.android.product.base.home.mvp.HomePresenter;
import com.eldero.android.product.base.home.mvp.ResourceEntity;
import com.eldero.android.product.base.home.mvp.HotLightContract.HomeContentView;
import com.eldero.android.product.base.home.mvp.HotLightContract.HomeView;
import com.eldero.android.product.base.adapter.BannerPagerAdapter;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.message.activity.MessageActivity;
import com.eldero.android.product.base.tzgg.TzggActivity;
import com.eldero.android.product.base.user.UserLoginActivity;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.model.UserManager;
import com.eldero.android.product.view.XScrollView;
import com.eldero.android.widget.qrcode.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;

public class HomeFragment extends BaseFragment<HomeView> implements View.OnClickListener, HomeContentView, XScrollView.IXScrollViewListener {

    @ViewInject(R.id.search_view)
    private ImageView searchView;
    @ViewInject(R.id.messga_view)
    private ImageView messageView;
    @ViewInject(R.id.saoyisao_view)
    private ImageView scanView;
    @ViewInject(R.id.scrollView)
    private XScrollView scrollView;
    private AutoScrollViewPager bannerPager;
    private MyGridView affairGrid;
    private MyGridView serviceGrid;
    private RelativeLayout tzggLayout;
    private ListView listView;
    private ImageView messageImage;
    private LinearLayout firstNoticeLayout;
    private TextView firstNoticeType;
    private TextView firstNoticeTitle;
    private LinearLayout secondNoticeLayout;
    private TextView secondNoticeType;
    private TextView secondNoticeTitle;


    private BannerPagerAdapter bannerAdapter;
    private ColumnGridAdapter gridAdapter;
    private ServiceGridAdapter serviceAdapter;

    /**
     * Column parent id read from the fragment arguments in initData and sent again on every pull
     * refresh.
     */
    private String parid;
    private List<InfoItem> bannerList = new ArrayList<>();
    private List<InfoItem> newsList = new ArrayList<>();
    /**
     * Site id read from SPUtils under "siteid" when an "index" column arrives; when it is empty
     * the id must first be requested.
     */
    private String siteId = "";



    private String region = "吉林省";
    /**
     * Resource id of the "news" column, passed to TzggActivity when the notice strip is tapped; it
     * stays empty until such a column arrives.
     */
    private String newsId = "";

    /**
     * Resource id of the "cardinfo" column, passed to AllMessageActivity from the trailing entry
     * of the news list.
     */
    private String cardId = "";

    // 判断加载的新数据，不改变viewpager的当前位置。
    private boolean refreshing = false;

    /**
     * Stores parid in the argument bundle so initData can read it back, including after the system
     * recreates the fragment.
     */
    public static HomeFragment newInstance(String parid) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("parid", parid);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one the scan button passes to startActivityForResult, so only
        // CaptureActivity results are handled here, and only when the result is RESULT_OK.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String scanResultStr = data.getStringExtra("SCAN_RESULT");
            if (scanResultStr != null && !"".equals(scanResultStr)) {
                // Web links open in JLWebviewActivity. Strings with the "jislogin:" prefix, and
                // any other text, fall through with no action.
                if (scanResultStr.startsWith("http://") || scanResultStr.startsWith("https://")) {
                    JLWebviewActivity.start(getActivity(), scanResultStr, "", "0", "0");
                } else if (scanResultStr.startsWith("jislogin:")) {
                    // jislogin: 开头的二维码暂不处理
                }
            }
        }
    }

    @Override
    public void showNotice(InfoItem infoItem, int type, String status) {
        // With no item the whole notice strip is made unclickable, so tapping it cannot open
        // TzggActivity; any text already shown stays as it is.
        if (infoItem == null) {
            tzggLayout.setClickable(false);
            tzggLayout.setEnabled(false);
        } else {
            tzggLayout.setClickable(true);
            tzggLayout.setEnabled(true);
            // Type 0 fills the first row under a fixed label. Any other type fills the second row
            // and uses the status passed by the presenter as its label.
            if (type == 0) {
                if (infoItem != null) {
                    firstNoticeTitle.setText(infoItem.getInfotitle());
                    firstNoticeType.setText("公开");
                    firstNoticeLayout.setVisibility(View.VISIBLE);
                } else {

                    firstNoticeLayout.setVisibility(View.GONE);
                }
            } else {
                if (infoItem != null) {
                    secondNoticeTitle.setText(infoItem.getInfotitle());
                    secondNoticeType.setText(status);
                    secondNoticeLayout.setVisibility(View.VISIBLE);
                } else {
                    secondNoticeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void showColumns(List<ColumnResource> columnList) {
        // Each column is checked against every spec with separate ifs, so a list holding several
        // columns of one spec fires the matching request once per column. An empty or null list
        // triggers nothing.
        if (columnList != null && columnList.size() > 0) {
            for (final ColumnResource resource : columnList) {
                //banner列表
                if (resource.getSpec().equals("banner")) {
                    presenter.requestBanner(resource.getResourceId());
                }
                //办事流程
                if (resource.getSpec().equals("办事流程")) {
                    presenter.requestAffairs(resource.getParid(), resource.getResourceId());
                }
                if (resource.getSpec().equals("oncerun")) {
                    // The image and its click handler are bound to this column; the final loop
                    // variable lets the anonymous listener open the same column later.
                    ImageLoader.getInstance().displayImage(resource.getCateimgUrl(), messageImage);
                    messageImage.setVisibility(View.VISIBLE);
                    messageImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WrapFragmentActivity.openColumn(getActivity(), resource);
                        }
                    });
                }
                //新闻公告
                if (resource.getSpec().equals("news")) {
                    // The id is kept for the notice strip click, and the same resource id drives
                    // both the news list request and the item details request.
                    newsId = resource.getResourceId();
                    presenter.requestNews(resource.getResourceId());
                    presenter.loadItemDetails(resource.getResourceId());
                }
                //获取站点id
                if (resource.getSpec().equals("index")) {
                    // A cached site id skips the lookup: with "siteid" empty the presenter is
                    // asked for the id, otherwise site data is loaded directly.
                    siteId = SPUtils.getInstance().getString("siteid", "");
                    if(siteId.equals("")) {
                        presenter.requestSiteId(resource.getResourceId(), "");
                    } else {
                        presenter.requestSiteData(siteId);
                    }

                }
                if (resource.getSpec().equals("cardinfo")) {
                    cardId = resource.getResourceId();
                    presenter.requestCards(resource.getResourceId());
                }


            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fristfragment;
    }

    @Override
    protected void initViews() {
        // The header is inflated without a parent and later handed to scrollView.setView, so each
        // of its views is looked up on headerView itself.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.jlfirstcontentlayout, null);
        bannerPager = (AutoScrollViewPager)headerView.findViewById(R.id.banner_info);
        affairGrid = (MyGridView)headerView.findViewById(R.id.gride_banshi);
        serviceGrid = (MyGridView)headerView.findViewById(R.id.service_gride);
        messageImage = (ImageView)headerView.findViewById(R.id.message_image);
        tzggLayout = (RelativeLayout) headerView.findViewById(R.id.tzgg_rel);
        listView = (ListView)headerView.findViewById(R.id.lv_jlfirst);
        firstNoticeLayout = (LinearLayout)headerView.findViewById(R.id.frist_gg_lin);
        firstNoticeType = (TextView)headerView.findViewById(R.id.frist_gg_type);
        firstNoticeTitle = (TextView)headerView.findViewById(R.id.frist_gg_title);
        secondNoticeLayout = (LinearLayout)headerView.findViewById(R.id.second_gg_lin);
        secondNoticeType = (TextView)headerView.findViewById(R.id.second_gg_type);
        secondNoticeTitle = (TextView)headerView.findViewById(R.id.second_gg_title);

        searchView.setOnClickListener(this);
        scanView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        scanView.setOnClickListener(this);
        tzggLayout.setOnClickListener(this);

        // Must run after bannerPager and messageImage are assigned above, because it rewrites
        // their layout params.
        adjustBannerHeight();

        bannerPager.setPageTransformer(true, new ScalePageTransformer());
        // The first automatic page turn waits 4000 ms, then pages change every 5000 ms; onResume
        // and onPause restart and stop the scrolling.
        bannerPager.startAutoScrollDelayed(4000);
        bannerPager.setInterval(5000);
        bannerPager.setSlideBorderMode(1);
        bannerPager.setOffscreenPageLimit(3);

        bannerAdapter = new BannerPagerAdapter(getActivity());
        bannerPager.setAdapter(bannerAdapter);

        // Only pull-down refresh is enabled. Loading more is off, which matches the empty
        // onLoadMore.
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(this);

        // The time label uses month-day hour:minute form and is set again after each news reply.
        String refreshTime = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
        scrollView.setRefreshTime(refreshTime);

        scrollView.setView(headerView);

        // User data is requested only when UserManager already holds a user.
        if (new UserManager().getUserInfo() != null) {
            presenter.requestUserData();
        }

    }

    @Override
    protected void initData() {
        // Falls back to an empty string when no parid argument was set.
        parid = getArguments().getString("parid","");
        presenter.requestColumns(parid);
    }

    public void adjustBannerHeight(){
        // The banner width is the screen width less 60 dp; the banner is half that tall and the
        // side image a fifth. Example: a 1080 px screen at density 3 gives 1080 − 180 = 900, so
        // the banner is 450 px and the image 180 px.
        int screenWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(60.0F);
        int height = screenWidth / 2;
        // The casts hold only while the pager sits in a RelativeLayout and the image sits in a
        // LinearLayout in the header layout.
        RelativeLayout.LayoutParams bannerParams = ((RelativeLayout.LayoutParams)bannerPager.getLayoutParams());
        bannerParams.height = height;
        bannerPager.setLayoutParams(bannerParams);

        int imageHeight = screenWidth/5;
        LinearLayout.LayoutParams messageParams = ((LinearLayout.LayoutParams)messageImage.getLayoutParams());
        messageParams.height = imageHeight;
        messageImage.setLayoutParams(messageParams);

    }



    @Override
    public void onRefresh() {
        // Set before the new request so the next showBannerList leaves the pager on its current
        // page.
        refreshing = true;
        presenter.requestColumns(parid);

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void showBannerList(List<InfoItem> banners) {
        bannerList = banners;
        if (bannerList != null && bannerList.size() > 0) {
            if (bannerAdapter != null) {
                bannerAdapter.setItems(bannerList);
            }
            bannerPager.setPageTransformer(true, new ScalePageTransformer());
            bannerPager.setVisibility(View.VISIBLE);
        }

        // On first load the pager jumps to page 3. After a refresh the jump is skipped once and
        // the flag is cleared, so the user's page is kept.
        if (!refreshing) {
            bannerPager.setCurrentItem(3);
        } else {
            refreshing = false;
        }

    }

    @Override
    public void showNewsList(List<InfoItem> news) {
        // a reply that comes after the tab was closed has no screen to draw on
        if (!isAdded()) {
            return;
        }
        newsList = news;
        // An empty item is appended as the last row, and the adapter gets the same list, so it
        // shows that row too. The click handler treats the final position as the entry that opens
        // AllMessageActivity with cardId.
        newsList.add(new InfoItem());
        FirstPageAdapter adapter = new FirstPageAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.setItems(news);
        setListViewHeightBasedOnChildren(adapter,listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ClickUtils.isFastClick drops taps that come too soon after the previous one.
                if (ClickUtils.isFastClick()) {
                    return;
                } else {
                    if(position == newsList.size()-1) {
                        AllMessageActivity.start(getActivity(), cardId);
                    } else {
                        InfoTypeRouter.routeInfo(getActivity(), newsList.get(position), "");
                    }
                }
            }
        });
        // The news reply ends the pull-refresh animation, so a refresh finishes when the news list
        // arrives, not when the banners do.
        scrollView.stopRefresh();
        String refreshTime = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
        scrollView.setRefreshTime(refreshTime);


    }

    /*
    *
    *动态计算listview的高度并赋值
    *
    * */
    private void setListViewHeightBasedOnChildren(FirstPageAdapter adapter, ListView listview) {
        // Each row is built with no parent and measured with unspecified width and height (0 is
        // MeasureSpec.UNSPECIFIED). The heights are summed so the list can be set tall enough to
        // show every row inside the scroll view.
        int totalHeight = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = adapter.getView(i, null, listview);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        // Adds 40 px of slack, then one divider per item. Example: three rows of 120 px with 2 px
        // dividers give 360 + 40 + 6 = 406 px.
        totalHeight+=40;
        params.height = totalHeight + (listview.getDividerHeight() * (listview.getCount()));
        listview.setLayoutParams(params);
    }

    @Override
    public void showLink(String linkUrl) {

    }

    @Override
    public void showGrid(List<ColumnResource> columnResources) {
        if (columnResources != null && columnResources.size() > 0) {
            // Each cell gets a fifth of the screen width, matching the cap of five columns below.
            // Fewer items use fewer columns: 3 items give 3 columns, while 8 items give 5 columns
            // over two rows.
            gridAdapter = new ColumnGridAdapter(columnResources, getActivity(),ScreenUtils.getScreenWidth()/5);
            int column = columnResources.size();
            if (columnResources.size() > 5) {
                column = 5;
            }
            affairGrid.setNumColumns(column);
            affairGrid.setAdapter(gridAdapter);
            affairGrid.setVisibility(View.VISIBLE);
        }
        //通过HomeItemClickListener静态创建的listener
        affairGrid.setOnItemClickListener(HomeItemClickListener.create(this, columnResources));
    }

    @Override
    public void showServiceGrid(final List<ResourceEntity> entities) {
        if (entities != null && entities.size() > 0) {
            serviceAdapter = new ServiceGridAdapter(entities, getActivity());
            serviceGrid.setAdapter(serviceAdapter);
            serviceGrid.setVisibility(View.VISIBLE);
        }
        // Each tap opens the light app URL of the tapped entity in JLWebviewCountActivity.
        serviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JLWebviewCountActivity.start(getActivity(), entities.get(position).getLightappurl(),"", "", "0");
            }
        });
    }

    /**
     * Called from HomeItemClickListener with the list given to showGrid. The column with that
     * fixed resource name needs a login: with no stored user it opens UserLoginActivity, otherwise
     * it appends "?userid=" and the user id to the app URL, so url ".../a" with user id 42 becomes
     * ".../a?userid=42". Every other column opens its URL with its name as the title.
     */
    final void onColumnItemClick(List<ColumnResource> data, AdapterView<?> parent, View view, int position, long id) {
        if ("咨询投诉".equals(data.get(position).getResourceName())) {
            UserInfo userInfo = new UserManager().getUserInfo();
            if (userInfo == null) {
                UserLoginActivity.start(getActivity(), "");
            } else {
                JLWebviewActivity.start(getActivity(), data.get(position).getLightappurl() + "?userid=" + userInfo.getUserid(), data.get(position).getResourceName(), "", "0");
            }
        } else {
            JLWebviewActivity.start(getActivity(), data.get(position).getLightappurl(), data.get(position).getResourceName(), "", "0");
        }
    }

    @Override
    public void initPresenter() {
        presenter = new HomePresenter();
    }

    @Override
    public void showCardList(List<ColumnResource> cardList) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_view:
                JLWebviewActivity.start(getActivity(), "http://appservice.example:8080/portal/apps/portalapp/view/search.html", "搜索", "1", "0");
                break;
            case R.id.saoyisao_view:
                // The capture screen opens only once camera permission is granted; a denied
                // permission or a closed dialog does nothing.
                me.weyye.hipermission.HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.CAMERA, new me.weyye.hipermission.PermissionCallback() {
                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        if (ClickUtils.isFastClick()) {
                            return;
                        } else {
                            Intent intent = new Intent(getActivity(), CaptureActivity.class);
                            // Started from the fragment rather than the activity, so the result
                            // with request code 1 comes back to this fragment's onActivityResult.
                            HomeFragment.this.startActivityForResult(intent,1);
                        }
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });

                break;
            case R.id.messga_view: // 消息界面
                MessageActivity.start(getActivity());
                break;
            case R.id.tzgg_rel:
                // Opens the notice list for the news column id captured in showColumns, which is
                // still empty if no "news" column has arrived.
                TzggActivity.start(getActivity(), newsId);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerPager.stopAutoScroll();
    }
}
