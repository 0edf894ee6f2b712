/*
 * Home screen that puts a NavigationFragment in the sliding menu and remembers the column tab
 * fragment most recently reported through onChannelSelected. On back, that fragment is asked first
 * whether it took the press. If it did not, the activity exits on a second press within the
 * double-click window.
 */
package com.eldero.android.product.base.indexFrame.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenghj.android.utilslibrary.DoubleClickUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.fragment.HomeCenterFragment;
import com.eldero.android.product.application.fragment.NavigationFragment;
import com.eldero.android.product.base.column.fragment.ColumnTabFragment;
import com.eldero.android.product.base.indexFrame.base.SlidingMenuActivity;

public class HomeSlideActivity extends SlidingMenuActivity implements ColumnTabFragment.ChannelSelectListener {
	/**
	 * Stays null until a fragment reports itself; while it is null, every back press goes to the
	 * exit logic.
	 */
	private ColumnTabFragment backHandler;

	@Override
	public void onChannelSelected(ColumnTabFragment f) {
		backHandler = f;
	}

	@Override
	public Fragment createMenuFragment() {
		return new NavigationFragment();
	}

	public void refreshHomeCenter() {
		// The cast relies on SlidingMenuActivity placing a HomeCenterFragment as the main
		// fragment.
		if (mainFragment != null) {
			((HomeCenterFragment) mainFragment).showBottomBar();
		}
	}

	@Override
	public void onBackPressed() {
		boolean consumed = false;
		if (backHandler != null) {
			// A true result means the fragment took the press, so the home center's bottom bar is
			// shown again instead of the exit logic running.
			consumed = backHandler.isShowMore();
		}
		if (!consumed) {
			// Finishes only on a second back press within 2000 ms; otherwise the exit prompt shows.
			if (DoubleClickUtils.isDoubleClick(2000)) {
                ToastUtils.cancel();
				finish();
			} else {
                ToastUtils.showShort(R.string.apply_exit);
			}
		} else {
			refreshHomeCenter();
		}

	}

	/**
	 * The empty body skips super, so this activity writes nothing into outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}
}
