/*
 * Builds one list fragment per column for a view pager, so the page count, each page's fragment
 * and each tab title all come from the same columns list by index. The list is stored as given
 * rather than copied, so changing it elsewhere alters the pager's pages.
 */
package com.eldero.android.product.base.tzgg.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;
import com.eldero.android.product.base.tzgg.TzggListFragment;

import java.util.List;

public class ColumnPagerAdapter extends FragmentPagerAdapter {

    private List<ColumnResource> columns;
    private Context context;

    public ColumnPagerAdapter(FragmentManager fm, List<ColumnResource> columns,
                              Context context) {
        super(fm);
        this.columns = columns;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the column's resource id varies between pages; the empty string and 0 are the same
        // for every fragment. FragmentPagerAdapter calls this only when it has no fragment yet for
        // the position.
        return TzggListFragment.newInstance(columns.get(position)
                .getResourceId(), "", 0);
    }

    @Override
    public int getCount() {
        return columns.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return columns.get(position).getResourceName();
    }


}
