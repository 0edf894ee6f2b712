/*
 * Hosts swipeable tabs for a channel. initData first fills the pager with a fixed list of web-page
 * tabs and then asks ColumnPresenter for the channel's columns. When they arrive, showColumns
 * replaces the adapter with one fragment per column from FragmentFactory, titled with the column
 * names, and puts a custom view on each tab. The host context must implement
 * ChannelSelectListener: onAttach enforces this, and onStart hands the fragment to it.
 */
package com.eldero.android.product.base.column.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.eldero.android.jssdklib.intent.WebviewFragment;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.FragmentFactory;
import com.eldero.android.product.base.column.adapter.ColumnPagerAdapter;
import com.eldero.android.product.base.column.data.ColumnPresenter;
import com.eldero.android.product.base.column.data.ColumnCallbacks.ColumnContract;
import com.eldero.android.product.base.column.data.ColumnCallbacks.ColumnView;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ColumnTabFragment extends BaseFragment<ColumnContract>
    implements ColumnView {

  @ViewInject(R.id.column_vp) ViewPager viewPager;
  @ViewInject(R.id.column_tl) TabLayout tabLayout;

  private String channelId;
  /**
   * Read from the arguments in initViews.
   */
  private boolean haveMore;
  private ChannelSelectListener listener;
  /**
   * Replaced by each build in initData and showColumns. applyTabViews reads whichever adapter is
   * current.
   */
  private ColumnPagerAdapter adapter;

  @Override
  public void initPresenter() {
    presenter = new ColumnPresenter();
  }

  @Override
  public void showColumns(List<ColumnResource> columnResources) {
    List<Fragment> fragmentList = new ArrayList<>();
    List<String> titleList = new ArrayList<>();
    // Titles and fragments are added in step, so tab i shows column i's name and content.
    for ( ColumnResource column: columnResources) {
      Fragment fragment = FragmentFactory.createColumnFragment(column);
      titleList.add(column.getResourceName());
      fragmentList.add(fragment);
    }
    // The isAdded() check keeps getChildFragmentManager() and the views from being used when the
    // fragment is no longer attached.
    if (isAdded()) {
      adapter = new ColumnPagerAdapter(getChildFragmentManager(), getActivity(),fragmentList, titleList);
      viewPager.setAdapter(adapter);
      // setupWithViewPager recreates the tabs from the adapter's titles, so custom views can only
      // be applied after it.
      tabLayout.setupWithViewPager(viewPager);
      applyTabViews();
    }
  }

  private void applyTabViews() {
    // The tab count comes from the adapter just set. Null tabs are skipped, and every other tab i
    // gets the view the adapter builds for index i.
    for (int i = 0; i < tabLayout.getTabCount(); i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      if (tab!=null){
        tab.setCustomView(adapter.getTabView(i));
      }
    }
  }

  public boolean isShowMore() {
    return false;
  }

  @Override
  public void showSubColumns(List<ColumnResource> column) {

  }

  /**
   * haveMore defaults to true here.
   */
  public static ColumnTabFragment newInstance(String channelId) {
    return newInstance( channelId, true);
  }

  public static ColumnTabFragment newInstance( String channelId ,boolean haveMore) {
    Bundle args = new Bundle();
    args.putString("CHANNEL_ID", channelId);
    args.putBoolean("HAVE_MORE", haveMore);
    ColumnTabFragment fragment = new ColumnTabFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected int getLayoutId() {
    return R.layout.column_scorll_fragment;
  }

  @Override protected void initViews() {
    if (getArguments() != null) {
      channelId = getArguments().getString("CHANNEL_ID", "");
      // These defaults apply only when arguments exist; with no arguments channelId stays null and
      // haveMore false.
      haveMore = getArguments().getBoolean("HAVE_MORE", true);
    }
  }

  // Builds a fixed set of web tabs; the channel's own columns replace them once they load
  @Override
  protected void initData() {
    // The web tabs come from two parallel lists. The loop runs over titleList, so urlList needs
    // at least as many entries, in the same order, or get(i) throws.
    List<Fragment> fragmentList = new ArrayList<>();
    // There are seven titles and seven URLs, one URL per title.
    List<String> titleList = new ArrayList<>();
    titleList.add("要闻");
    titleList.add("省政府");
    titleList.add("省长");
    titleList.add("政务");
    titleList.add("互动");
    titleList.add("省情");
    titleList.add("数据");
    List<String> urlList = new ArrayList<>();
    urlList.add("http://app.portal.example/yw/");
    urlList.add("http://app.portal.example/szf/");
    urlList.add("http://app.portal.example/sz/");
    urlList.add("http://app.portal.example/zw/");
    urlList.add("http://app.portal.example/hd/");
    urlList.add("http://app.portal.example/sq/");
    urlList.add("http://app.portal.example/sj/");
    for (int i=0;i< titleList.size();i++){
      // Each tab is a WebviewFragment for the URL at the same index. The other three arguments are
      // fixed for every tab.
      fragmentList.add(WebviewFragment.newInstance(urlList.get(i), "", "", "1"));
    }
    if (isAdded()) {
      adapter = new ColumnPagerAdapter(getChildFragmentManager(), getActivity(),fragmentList, titleList);
      viewPager.setAdapter(adapter);
      tabLayout.setupWithViewPager(viewPager);
      // The fixed tabs are centered and scrollable, with black text and color5 for the selected
      // tab. applyTabViews is not called on this path, so these tabs keep the default tab views.
      tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
      tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
      tabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.color5));
    }
    // channelId's columns (stored, then chancates.do) go to showColumns; with none the web tabs stay
    presenter.showChannel(channelId, "");
    presenter.refreshChannels(channelId, "");
  }

  /**
   * Implemented by the host Activity or Context, which receives this fragment each time it starts.
   */
  public interface ChannelSelectListener {
    public void onChannelSelected(ColumnTabFragment columnTabFragment);
  }

  // State is intentionally not saved
  @Override public void onSaveInstanceState(Bundle outState) {
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // A host that does not implement the interface fails at attach time with a
      // ClassCastException carrying the host's name.
      listener = ((ChannelSelectListener) context);
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
    }
  }

  @Override public void onStart() {
    super.onStart();
    // The listener is assigned in onAttach, so it is set by the time onStart runs.
    if( listener!=null){
      // Runs on every onStart, so the host is told again each time the fragment becomes visible.
      listener.onChannelSelected( this);
    }
  }
}
