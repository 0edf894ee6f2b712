/*
 * Shows a channel's columns as a two-column grid that opens an item when it is tapped. newInstance
 * stores the channel id in the arguments, and initViews reads it and sets up the grid. initData
 * asks ColumnPresenter for the channel. The column list then comes back through showColumns, which
 * builds the adapter and click handling.
 */
package com.eldero.android.product.base.column.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.adapter.ColumnGridAdapter;
import com.eldero.android.product.base.column.data.ColumnPresenter;
import com.eldero.android.product.base.column.data.ColumnCallbacks.ColumnContract;
import com.eldero.android.product.base.column.data.ColumnCallbacks.ColumnView;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ColumnGridFragment extends BaseFragment<ColumnContract> implements ColumnView {

  @ViewInject(R.id.column_rv) private RecyclerView columnRecycler;
  private String channelId;

  @Override
  public void initPresenter() {
    presenter = new ColumnPresenter();
  }

  @Override
  public void showColumns( List<ColumnResource> columnResources) {
    // Each delivery replaces the adapter, so a second call (for example after refreshChannels)
    // redraws the whole grid.
    ColumnGridAdapter columnGridAdapter = new ColumnGridAdapter( columnResources);
    columnRecycler.setAdapter(columnGridAdapter);
    // The lambda reads from the list passed to this call, so positions line up with the adapter
    // built from that same list.
    columnGridAdapter.setOnItemClickListener((child, position) -> {
      WrapFragmentActivity.openColumn(getActivity(),  columnResources.get(position));
    });
  }

  @Override
  public void showSubColumns( List<ColumnResource> column) {

  }

  public static ColumnGridFragment newInstance( String channelId) {
    Bundle args = new Bundle();
    args.putString("CHANNEL_ID", channelId);
    ColumnGridFragment fragment = new ColumnGridFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected int getLayoutId() {
    return R.layout.column_fragment;
  }

  @Override protected void initViews() {
    if (getArguments() != null) {
      // Without arguments channelId stays null and that null goes to the presenter.
      channelId = getArguments().getString("CHANNEL_ID");
    }
    // The span count is 2, so items at positions 0 and 1 share the first row, 2 and 3 the second,
    // and so on.
    columnRecycler.setLayoutManager( new GridLayoutManager( getActivity(), 2, GridLayoutManager.VERTICAL, false));
    columnRecycler.setItemAnimator(new DefaultItemAnimator());
  }

  @Override protected void initData() {
    // The second argument is empty in both calls; showChannel runs before refreshChannels.
    presenter.showChannel(channelId, "");
    presenter.refreshChannels(channelId, "");
  }
}
