/*
 * FragmentPagerAdapter over a caller-supplied fragment list. A titles list runs alongside it and
 * is used for both the page title and the custom tab view. The two lists line up by index.
 */
package com.eldero.android.product.base.column.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.product.R;

import java.util.List;

/**
 * 栏目tab页的adapter：每一页一个fragment，标题与fragment下标一一对应
 */
public class ColumnPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragments;
    /**
     * Must have at least as many entries as fragments, since getPageTitle and getTabView index it
     * by page position.
     */
    private List<String> titles;

    public ColumnPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone, so extra titles are ignored.
        return fragments.size();
    }

    /**
     * The id names the fragment itself, so a new adapter set on the same ViewPager never gets a
     * fragment of the one it replaces.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    //tab的自定义布局，显示该页的标题
    public View getTabView(int position) {
        // Builds a new view on each call, and nothing is cached.
        View view = LayoutInflater.from(context).inflate(R.layout.column_tab_item, null);
        TextView title = (TextView) view.findViewById(R.id.column_tab_title);
        title.setText(titles.get(position));
        return view;
    }
}
