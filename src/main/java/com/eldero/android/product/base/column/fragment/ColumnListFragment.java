/*
 * Lists the resources of one category level and lets the user drill into nested levels. The
 * factories put the category id, parent id and a needRequest flag into the arguments. initViews
 * reads them and creates the adapter, then initData shows a progress bar and asks ColumnPresenter
 * for items. showColumns fills the adapter and switches to the list or a no-data message. A tapped
 * item of type "1"/"1" starts ColumnMultiActivity one level deeper; any other item is opened
 * through WrapFragmentActivity.
 */
package com.eldero.android.product.base.column.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.activity.ColumnMultiActivity;
import com.eldero.android.product.base.column.adapter.ColumnListAdapter;
import com.eldero.android.product.base.column.data.ColumnPresenter;
import com.eldero.android.product.base.column.data.ColumnCallbacks.ColumnContract;
import com.eldero.android.product.base.column.data.ColumnCallbacks.ColumnView;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ColumnListFragment extends BaseFragment<ColumnContract>
    implements ColumnView {

  @ViewInject(R.id.column_rv) private RecyclerView columnRecycler;
  @ViewInject(R.id.column_progressbar) private ProgressBar progressBar;
  @ViewInject(R.id.column_nodata_tv) private TextView noDataText;
  private String cateId = "";
  private String parId = "";
  private boolean needRequest = true;
  private ColumnListAdapter adapter;

  @Override public void initPresenter() {
    presenter = new ColumnPresenter();
  }

  @Override public void showColumns(List<ColumnResource> columnResources) {
    // Needs the adapter that initViews creates, so results must not arrive before initViews has
    // run.
    adapter.setData(columnResources);
    // Either way the progress bar hides. An empty list (count 0) shows the no-data text instead of
    // leaving a blank list.
    if (adapter.getItemCount()>0){
      progressBar.setVisibility(View.GONE);
      noDataText.setVisibility(View.GONE);
    } else {
      progressBar.setVisibility(View.GONE);
      noDataText.setVisibility(View.VISIBLE);
    }
    // The listener is set again on each delivery and captures that delivery's list for its
    // position lookups.
    adapter.setOnItemClickListener((child, position) -> {
      // Resources of type "1" with invent type "1" open a nested column list
      if ("1".equals(columnResources.get(position).getResourceType())
          && "1".equals(columnResources.get(position).getInventtype())) {
        // The same cateId is kept and the tapped resource's id becomes the new parent id, so the
        // next screen lists that resource's children.
        ColumnMultiActivity.start( getActivity(), cateId, columnResources.get(position).getResourceId(), columnResources.get(position).getResourceName());
      } else {
        WrapFragmentActivity.openColumn(getActivity(), columnResources.get(position));
      }
    });
  }

  @Override public void showSubColumns(List<ColumnResource> column) {

  }


  /**
   * needRequest false, so initData will not call loadCates.
   */
  public static ColumnListFragment newInstance(String cateId, String parId) {
    return newInstance( cateId, parId, false);
  }

  public static ColumnListFragment newInstance( String cateId, String parId, boolean needRequest) {
    Bundle args = new Bundle();
    args.putString("CATE_ID", cateId);
    args.putString("PARID", parId);
    args.putBoolean("NEED_REQUEST", needRequest);
    ColumnListFragment fragment = new ColumnListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The parent id is empty and needRequest is true, so initData uses cateId as both ids and also
   * calls loadCates.
   */
  public static ColumnListFragment newRequestInstance(String cateId) {
    return newInstance( cateId, "", true);
  }

  @Override protected int getLayoutId() {
    return R.layout.column_fragment;
  }

  @Override protected void initViews() {
    if (getArguments() != null) {
      // The empty-string defaults cover keys missing from a non-null bundle; the field
      // initializers cover a null bundle.
      cateId = getArguments().getString("CATE_ID", "");
      parId = getArguments().getString("PARID", "");
      // needRequest defaults to true unless a factory wrote the flag.
      needRequest = getArguments().getBoolean("NEED_REQUEST", true);
    }
    columnRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    columnRecycler.setItemAnimator(new DefaultItemAnimator());
    // The adapter is attached empty here and filled later by showColumns.
    adapter = new ColumnListAdapter();
    columnRecycler.setAdapter(adapter);
  }

  @Override protected void initData() {
    // The progress bar stays visible until showColumns hides it.
    progressBar.setVisibility(View.VISIBLE);
    noDataText.setVisibility(View.GONE);
    if (needRequest) {
      // showCateItems runs before loadCates, with cateId given for both its arguments.
      presenter.showCateItems( cateId, cateId);
      presenter.loadCates( cateId);
    } else {
      presenter.showCateItems( cateId, parId);
    }
  }
}
