/*
 * Feeds an expandable list with one group per column and child rows from a parallel list of lists,
 * where children.get(i) holds the children of columns.get(i). Groups and children use platform
 * one-line layouts and show the column's resource name or the child's name. The constructor and
 * setData keep both lists by reference, and setData redraws after swapping them.
 */
package com.eldero.android.product.base.user.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;
import com.eldero.android.product.base.user.model.ColumnChild;

import java.util.List;

/**
 * 用户中心栏目：一级为栏目，二级为栏目的子项
 */
public class UserListAdapter extends BaseExpandableListAdapter {

    /**
     * Must be non-null, since the group count is read straight from it.
     */
    private List<ColumnResource> columns;
    /**
     * May be shorter than columns. Groups past its end are reported as having no children.
     */
    private List<List<ColumnChild>> children;
    private Activity activity;

    public UserListAdapter(List<ColumnResource> columns, List<List<ColumnChild>> children, Activity activity) {
        this.columns = columns;
        this.children = children;
        this.activity = activity;
    }

    public void setData(List<ColumnResource> columns, List<List<ColumnChild>> children) {
        this.columns = columns;
        this.children = children;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return columns.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: with 3 columns and 2 child lists, group 2 reports 0 children, so its children
        // are never requested.
        return groupPosition < children.size() ? children.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return columns.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids. hasStableIds returns false, which tells the list not to rely on
        // them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is unique only within its group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the activity as context, so rows take that activity's theme.
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(columns.get(groupPosition).getResourceName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(children.get(groupPosition).get(childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }
}
