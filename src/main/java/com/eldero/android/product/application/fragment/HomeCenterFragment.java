/*
 * Builds the home screen's bottom tab bar from a channel list that the presenter delivers to
 * showTabs, and switches pages inside product_home_fl as tabs are chosen. showTabs splits the list
 * into tab entries and overflow entries for a "more" tab, or with one channel shows a single
 * HomeFragment with no bar. Pages are created lazily on first selection, kept in five fields, and
 * hidden or shown rather than replaced. Each tab's tag (0–4) picks which field it uses. The
 * progress bar and reload text follow whether channels or an error arrived last.
 */
package com.eldero.android.product.application.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.utils.ImageLoader;
import com.eldero.android.product.R;
import com.eldero.android.product.base.FragmentFactory;
import com.eldero.android.product.base.banshi.AffairsFragment;
import com.eldero.android.product.base.bianmin.BianminFragment;
import com.eldero.android.product.base.column.fragment.ColumnTabFragment;
import com.eldero.android.product.base.home.HomeFragment;
import com.eldero.android.product.base.indexFrame.mvp.ChannelResponse;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameContract;
import com.eldero.android.product.base.indexFrame.mvp.IndexPresenter;
import com.eldero.android.product.base.user.UserHomeFragment;
import com.eldero.android.product.view.TabMoreDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class HomeCenterFragment extends BaseFragment<IndexFrameContract.HomePresenter> implements IndexFrameContract.HomeView {
	@ViewInject(R.id.home_tablayout)
	private TabLayout tabLayout;
	@ViewInject(R.id.home_bottom_ll)
	private LinearLayout bottomLayout;
	@ViewInject(R.id.home_progressbar)
	private ProgressBar progressBar;
	@ViewInject(R.id.home_reload_tv)
	private TextView reloadTextView;

	private Fragment firstFragment, secondFragment, thirdFragment, fourthFragment, fifthFragment;
	private List<ChannelResponse.ChannelEntity> tabItems = new ArrayList<>();
	private List<ChannelResponse.ChannelEntity> moreItems = new ArrayList<>();

	/**
	 * Sets a tinted copy of the drawable on the view: theme color when selected or pressed, grey
	 * otherwise. All three states hold the same drawable and only the tint list differs.
	 * ColorStateList takes the first matching entry, so the empty state set must stay last as the
	 * fallback. mutate() keeps the tint from spreading to other drawables that share the same
	 * constant state.
	 */
	private void tintTabIcon(Drawable drawable, final ImageView imageView) {
		int[] colors = {
				ContextCompat.getColor(getActivity(), R.color.app_theme_color),
				ContextCompat.getColor(getActivity(), R.color.app_theme_color),
				Color.parseColor("#A0998E")
		};
		int[][] states = {
				new int[]{android.R.attr.state_selected},
				new int[]{android.R.attr.state_pressed},
				new int[]{}
		};
		ColorStateList colorStateList = new ColorStateList(states, colors);
		StateListDrawable sld = new StateListDrawable();
		sld.addState(states[0], drawable);
		sld.addState(states[1], drawable);
		sld.addState(states[2], drawable);
		Drawable.ConstantState state = sld.getConstantState();
		drawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(state == null ? sld : state.newDrawable()).mutate();
		android.support.v4.graphics.drawable.DrawableCompat.setTintList(drawable, colorStateList);
		imageView.setImageDrawable(drawable);
	}

	/**
	 * Returning true from onResourceReady tells Glide the listener has handled the image, so the
	 * tinted drawable set by tintTabIcon is not overwritten with the raw one. Returning false on
	 * failure leaves Glide's normal failure handling in place.
	 */
	private void loadTabIcon(final ImageView imageView, String url) {
		ImageLoader.Builder builder = new ImageLoader.Builder();
		builder.setImageView(imageView).setUrl(url).setListener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				tintTabIcon(resource, imageView);
				return true;
			}
		}).load();
	}

	/**
	 * removeAllTabs runs first so that calling showTabs again does not stack duplicate tabs.
	 */
	private void addTabs() {
		bottomLayout.setVisibility(View.VISIBLE);
		tabLayout.removeAllTabs();
		for (int i = 0; i < tabItems.size(); i++) {
			ChannelResponse.ChannelEntity channelEntity = tabItems.get(i);
			View customView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_home_tab, tabLayout, false);
			ImageView iconImageView = customView.findViewById(R.id.tab_iv);
			TextView titleTextView = customView.findViewById(R.id.tab_tv);
			loadTabIcon(iconImageView, channelEntity.getFirstpic());
			titleTextView.setText(channelEntity.getName());
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setCustomView(customView);
			// The tag is the index into tabItems, which onTabSelected uses to pick the page field
			// and entry.
			tab.setTag(i);
			// Passing true for index 0 selects the first tab, which fires onTabSelected and
			// creates the first page.
			tabLayout.addTab(tab, i == 0);
		}
		if (moreItems != null && moreItems.size() > 0) {
			View moreCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_home_tab, tabLayout, false);
			ImageView moreImageView = moreCustomView.findViewById(R.id.tab_iv);
			TextView moreTextView = moreCustomView.findViewById(R.id.tab_tv);
			Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.ic_home_tab_more);
			tintTabIcon(drawable, moreImageView);
			moreTextView.setText("更多");
			TabLayout.Tab moreTab = tabLayout.newTab();
			moreTab.setCustomView(moreCustomView);
			// Tag 4 is fixed because this tab exists only when moreItems is filled, which happens
			// only with more than five channels and exactly four tabs. For example, 7 channels
			// give tags 0–3, then 4 for "more" holding 3 channels.
			moreTab.setTag(4);
			tabLayout.addTab(moreTab);
		}
	}

	/**
	 * Puts the screen back into its loading state and asks the presenter for the channel list
	 * again; the result arrives in showTabs or showError.
	 */
	private void onReloadClick(View view) {
		progressBar.setVisibility(View.VISIBLE);
		reloadTextView.setVisibility(View.GONE);
		presenter.loadChannels();
	}

	/**
	 * Picks the page class from the channel's type string, and position indexes tabItems for the
	 * id passed to the page. AffairsFragment receives no id. Any unlisted type goes to
	 * FragmentFactory with the whole entry.
	 */
	public Fragment createTabFragment(String classificationId, int position) {
		Fragment fragment;
		switch (classificationId) {
			case "207":
				fragment = HomeFragment.newInstance(tabItems.get(position).getId());
				break;
			case "208":
				fragment = BianminFragment.newInstance(tabItems.get(position).getId());
				break;
			case "209":
				fragment = new AffairsFragment();
				break;
			case "210":
				fragment = UserHomeFragment.newInstance(tabItems.get(position).getId());
				break;
			case "211":
				fragment = ColumnTabFragment.newInstance(tabItems.get(position).getId());
				break;
			default:
				fragment = FragmentFactory.createChannelFragment(tabItems.get(position));
		}
		return fragment;
	}

	@Override
	public void showTabs(List<ChannelResponse.ChannelEntity> channelList, boolean isReload) {
		// Both lists are emptied before being refilled, or reassigned below.
		moreItems.clear();
		tabItems.clear();
		if (isReload) {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			// Every page is dropped and set to null so that the tabs or the single-channel path
			// build them again from the new list.
			for (Fragment page : new Fragment[]{firstFragment, secondFragment, thirdFragment, fourthFragment, fifthFragment}) {
				if (page != null) {
					transaction.remove(page);
				}
			}
			transaction.commit();
			firstFragment = secondFragment = thirdFragment = fourthFragment = fifthFragment = null;
			// After a reload, an empty or null list leaves only the reload text, so the user can
			// retry.
			if (channelList != null && channelList.size() > 0) {
				progressBar.setVisibility(View.GONE);
				reloadTextView.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.GONE);
				reloadTextView.setVisibility(View.VISIBLE);
			}
		} else {
			// Outside a reload, an empty result keeps the spinner showing and never shows the
			// reload text.
			if (channelList != null && channelList.size() > 0) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
			reloadTextView.setVisibility(View.GONE);
		}
		// With zero or one channel there is no bar. With none, the method returns without touching
		// the pages.
		if (channelList == null || channelList.size() <= 1) {
			bottomLayout.setVisibility(View.GONE);
			if (channelList != null && channelList.size() == 1) {
				// A single channel always opens as HomeFragment in firstFragment under tag "1",
				// the same slot tab 0 uses, whatever its type.
				tabItems = channelList;
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				// Hiding and then showing an existing page leaves it shown, so only a missing page
				// is actually added.
				if (firstFragment != null) {
					transaction.hide(firstFragment);
				}
				if (firstFragment == null) {
					firstFragment = HomeFragment.newInstance(tabItems.get(0).getId());
					transaction.add(R.id.product_home_fl, firstFragment, "1");
				} else {
					transaction.show(firstFragment);
				}
				transaction.commit();
			}
			return;
		}
		// With more than five channels the first four become tabs and the rest go into the "more" tab
		if (channelList.size() > 5) {
			for (int i = 0; i < channelList.size(); i++) {
				ChannelResponse.ChannelEntity channel = channelList.get(i);
				if (i >= 4) {
					moreItems.add(channel);
				} else {
					tabItems.add(channel);
				}
			}
		} else {
			// Two to five channels all become tabs and moreItems stays empty. With five, tab tag 4
			// opens fifthFragment from tabItems.get(4).
			tabItems = channelList;
		}
		addTabs();
	}

	@Override
	public void initPresenter() {
		presenter = new IndexPresenter();
	}

	@Override
	public int getLayoutId() {
		return R.layout.frament_home_center;
	}

	@Override
	public void initViews() {
		// Every selection first hides all existing pages, then adds or shows the chosen one, so
		// only one page is visible in the container.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				if (firstFragment != null) {
					transaction.hide(firstFragment);
				}
				if (secondFragment != null) {
					transaction.hide(secondFragment);
				}
				if (thirdFragment != null) {
					transaction.hide(thirdFragment);
				}
				if (fourthFragment != null) {
					transaction.hide(fourthFragment);
				}
				if (fifthFragment != null) {
					transaction.hide(fifthFragment);
				}
				switch ((Integer) tab.getTag()) {
					case 0:
						if (firstFragment == null) {
							firstFragment = createTabFragment(tabItems.get(0).getInventtype(), 0);
							transaction.add(R.id.product_home_fl, firstFragment, "1");
						} else {
							transaction.show(firstFragment);
						}
						break;
					case 1:
						if (secondFragment == null) {
							secondFragment = createTabFragment(tabItems.get(1).getInventtype(), 1);
							transaction.add(R.id.product_home_fl, secondFragment, "2");
						} else {
							transaction.show(secondFragment);
						}
						break;
					case 2:
						if (thirdFragment == null) {
							thirdFragment = createTabFragment(tabItems.get(2).getInventtype(), 2);
							transaction.add(R.id.product_home_fl, thirdFragment, "3");
						} else {
							transaction.show(thirdFragment);
						}
						break;
					case 3:
						if (fourthFragment == null) {
							fourthFragment = createTabFragment(tabItems.get(3).getInventtype(), 3);
							transaction.add(R.id.product_home_fl, fourthFragment, "4");
						} else {
							transaction.show(fourthFragment);
						}
						break;
					case 4:
						// Tag 4 does two jobs. Without overflow it is the fifth channel's page;
						// with overflow it opens the dialog.
						if (moreItems == null || moreItems.size() <= 0) {
							if (fifthFragment == null) {
								fifthFragment = createTabFragment(tabItems.get(4).getInventtype(), 4);
								transaction.add(R.id.product_home_fl, fifthFragment, "5");
							} else {
								transaction.show(fifthFragment);
							}
						} else {
							TabMoreDialog dialog = new TabMoreDialog(getActivity(), moreItems, bottomLayout.getHeight());
							dialog.show();
							// Returns before transaction.commit(), so the current page stays while the
							// "more" dialog is open.
							return;
						}
						break;
					default:
						return;
				}
				transaction.commit();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// Because selecting "more" leaves that tab selected without changing page, tapping
				// it again is a reselect, so the dialog is opened here too.
				int position = ((Integer) tab.getTag()).intValue();
				if (position == 4) {
					if (moreItems != null && moreItems.size() > 0) {
						TabMoreDialog dialog = new TabMoreDialog(getActivity(), moreItems, bottomLayout.getHeight());
						dialog.show();
					}
				}
			}
		});
		reloadTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReloadClick(v);
			}
		});
	}

	@Override
	public void initData() {
		// Both loads are requested in this order; each result reaches the view through showTabs or
		// showError.
		presenter.loadLocalChannels();
		presenter.loadChannels();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	public void showBottomBar() {
		// Shows the bar only when the fragment is attached and has at least two tabs. This matches
		// showTabs, which hides the bar for one channel or none.
		if (getActivity() != null && isAdded() && tabItems != null && tabItems.size() > 1) {
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.home_bottom_up));
		}
	}

	@Override
	public void showError(String msg) {
		// Reload text appears only when no tabs exist yet. If tabs already exist, a failure just
		// shows the toast and leaves the current pages in place.
		if (tabItems != null && tabItems.size() > 0) {
			progressBar.setVisibility(View.GONE);
			reloadTextView.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);
			reloadTextView.setVisibility(View.VISIBLE);
		}
		com.fenghj.android.utilslibrary.ToastUtils.showShort(msg);
	}
}
