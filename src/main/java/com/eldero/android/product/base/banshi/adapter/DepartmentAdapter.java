/*
 * Supplies a list view with one row per CategoryItem, each row showing only the item's name from
 * the banshi_bumen_item layout. Row views are recycled, with their name TextView cached in a
 * holder kept as the view tag.
 */
package com.eldero.android.product.base.banshi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.banshi.model.CategoryItem;

import java.util.List;

/**
 * 部门列表适配器
 */
public class DepartmentAdapter extends BaseAdapter {
	private List<CategoryItem> departments;
    private Activity activity;

    public DepartmentAdapter(List<CategoryItem> departments, Activity activity) {
        this.departments = departments;
        this.activity = activity;
    }

    /**
     * Takes the caller's list as is, with no copy, and asks the list to redraw, so rows then
     * reflect its contents.
     */
    public void setDepartments(List<CategoryItem> departments) {
        this.departments = departments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return departments.size();
    }

    @Override
    public Object getItem(int i) {
        return departments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids change when the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        DepartmentHolder holder;
        // On first use of a row view, inflate it and look up the TextView once; recycled views
        // reuse the cached holder.
        if (convertView == null) {
            holder = new DepartmentHolder();
            convertView =  LayoutInflater.from(activity).inflate(R.layout.banshi_bumen_item, null);
            holder.nameText = (TextView)convertView.findViewById(R.id.bumen_name);
            convertView.setTag(holder);
        } else {
            holder = (DepartmentHolder) convertView.getTag();
        }
        holder.nameText.setText(departments.get(i).getName());
        return convertView;
    }

    class DepartmentHolder {
        private TextView nameText;
    }
}
