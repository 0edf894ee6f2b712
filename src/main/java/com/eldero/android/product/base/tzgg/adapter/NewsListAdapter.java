/*
 * Turns a list of info items into list rows showing title, formatted time and source, reusing
 * inflated rows through a view holder kept as each row's tag. setItems swaps in a new list and
 * appendItems adds to the current one, and both refresh the attached list view.
 */
package com.eldero.android.product.base.tzgg.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.TimeUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class NewsListAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list, so getCount returns 0 and appendItems works even before any
	 * setItems call.
	 */
	private List<InfoItem> items = new ArrayList<InfoItem>();
	private int selectedIndex = -1;
	private int headerCount = 0;
	private int footerCount = 0;
	private Activity activity;

	/**
	 * 
	 * @param activity
	 */
	public NewsListAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @return the items
	 */
	public List<InfoItem> getItems() {
		return items;
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List<InfoItem> items) {
		// The caller's list object itself is kept, so a later appendItems adds into that same
		// list.
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * 
	 * @param items
	 */
	public void appendItems(List<InfoItem> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InfoItem item = items.get(position);
		String title = item.getInfotitle();
		String date = "";
		// 格式化时间
		if (!StringUtils.isEmpty(item.getTime())) {
			// The time field must be a numeric string, because Long.parseLong throws
			// NumberFormatException otherwise; an empty time leaves the date text blank.
			date = TimeUtils.formatTime(
					Long.parseLong(item.getTime()));
		}
		// 来源
		String source = item.getSource();

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the layout_ attributes on the row's root element
			// are not applied.
			convertView = LayoutInflater.from(activity).inflate(R.layout.tzlist_item_layout, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.sourceText = (TextView) convertView.findViewById(R.id.source);
			holder.divider = convertView.findViewById(R.id.view);

			// Keeping the holder on the tag lets a recycled row skip all four findViewById lookups
			// on later calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleText.setText(title);
		holder.timeText.setText(date);
		holder.sourceText.setText(source);

		// source must not be null here, since equals is called on it; any non-empty source makes
		// the divider visible.
		if (!source.equals("")) {
			holder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds the four child views of one row so they are looked up only once per inflated row.
	 */
	private class ViewHolder {
		private TextView titleText = null;
		private TextView timeText = null;
		private TextView sourceText = null;
		private View divider = null;
	}

}
