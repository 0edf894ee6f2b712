/*
 * Shows a channel's columns in a RecyclerView grid two spans wide. newInstance stores the channel
 * id in the arguments. initData reads that id and asks the presenter to build the list, then to
 * fetch and rebuild it. The presenter first sends the first column's children through
 * showChildColumns into the columns field, then calls showColumns, which hands both lists to the
 * adapter. Because of that order, the adapter sees the current children. Rows of view types -1, -3
 * and -4 span the full width.
 */
package com.eldero.android.product.base.channel.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.adapter.ColumnRecyclerAdapter;
import com.eldero.android.product.base.channel.mvp.ChannelContract;
import com.eldero.android.product.base.channel.mvp.ChannelPresenterImpl;
import com.eldero.android.product.base.column.data.ColumnInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 栏目
 */

public class ChannelFragment extends BaseFragment<ChannelContract.ChannelPresenter> implements ChannelContract.ChannelView {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private String channelId = "";
    private ColumnRecyclerAdapter adapter;           //adapter
    /**
     * Child list of the first column; it is replaced only when a non-empty list arrives, so a null
     * or empty update keeps the previous entries.
     */
    private List<ColumnInfo.ColumnResource> columns = new ArrayList<>();

    public static ChannelFragment newInstance(String id) {
        ChannelFragment fragment = new ChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_ID", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showColumns(List<ColumnInfo.ColumnResource> columnsList) {
        // A null or empty result leaves the adapter's current data in place.
        if (columnsList != null && columnsList.size() > 0) {
            adapter.setData(columnsList, columns, columnsList);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.light_fragment;
    }

    @Override
    protected void initViews() {
        adapter = new ColumnRecyclerAdapter(getActivity());
        // 点击标签行的某一项，列表滚到对应的条目
        adapter.setItemClickListener((parent, view, position, id) -> recyclerView.smoothScrollToPosition(position));
        recyclerView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        // With two spans, a full-width type returns 2 and fills a line by itself, while any other
        // type returns 1, so two such items share a line. For example, a type -1 row at position 0
        // takes the first line and positions 1 and 2 share the second.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // 类型为-1、-3或-4（标签行）的条目占满整行
                return adapter.getItemViewType(i) == -1 || adapter.getItemViewType(i) == -3 || adapter.getItemViewType(i) == -4 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void initData() {
        // getArguments() must be non-null here, which holds when the fragment is made through
        // newInstance.
        channelId = getArguments().getString("CHANNEL_ID", "");
        // The first call fills the grid from what the repository already holds; the second
        // requests a load and rebuilds the grid again once the load reports success.
        presenter.buildColumnList(channelId);
        presenter.fetchColumns(channelId);
    }

    @Override
    public void showChildColumns(List<ColumnInfo.ColumnResource> pars) {
        if (pars != null && pars.size() > 0) {
            columns.clear();
            columns.addAll(pars);
        }
    }

    @Override
    public void initPresenter() {
        presenter = new ChannelPresenterImpl();
    }
}
