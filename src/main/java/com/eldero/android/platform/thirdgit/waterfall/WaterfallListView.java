/*
 * A list view built on PullListBase that adds a pull-down refresh header and a load-more footer.
 * Touch moves made while the list is at its top drive a header state machine. The header's top
 * padding follows one third of the finger travel, and a release past the threshold calls
 * OnRefreshListener. The view also handles its own scroll events: onScroll records row positions,
 * and onScrollStateChanged calls OnLoadListener or updates the footer text once scrolling stops on
 * the last row. The caller ends each cycle with onRefreshFinished or resetFooterState.
 */
package com.eldero.android.platform.thirdgit.waterfall;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.android.platform.R;
import com.eldero.android.platform.thirdgit.waterfall.WaterfallScrollEvents.OnWaterfallScrollListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WaterfallListView extends PullListBase implements OnWaterfallScrollListener{

	private LinearLayout headerView;
	private ProgressBar footerProgress;
	private TextView headerTipsText;
	private TextView headerTimeText;
	private ImageView headerArrow;
	private ProgressBar headerProgress;

	private View footerView;
	private TextView footerText;

	private LayoutInflater inflater;

	private RotateAnimation flipAnimation;
	private RotateAnimation reverseAnimation;

	/**
	 * Header states: 0 pulled past threshold (release to refresh), 1 pulling below threshold, 2
	 * refreshing, 3 hidden.
	 */
	private int headerState;
	/**
	 * Footer states: 1 loading, 2 tap to load, 3 auto-load idle, 4 last load failed.
	 */
	private int footerState;

	private String label;

	private boolean canLoadMore = false;
	private boolean canRefresh = false;
	private boolean autoLoadMore = false;
	private boolean loadFailed = false;
	private boolean moveToFirstAfterRefresh = false;
	private boolean doRefreshOnUIChanged = false;

	/**
	 * True once a gesture has begun with the list at its top; cleared on ACTION_UP and by
	 * startRefresh.
	 */
	private boolean isPulling;
	/**
	 * Set when a pull crosses into state 0, so that dropping back to state 1 plays the reverse
	 * arrow animation once.
	 */
	private boolean bounceBack;

	/**
	 * Touch y where the current pull began; every pull distance is measured from here.
	 */
	private int startY;
	private int headerWidth;
	private int headerHeight;

	/**
	 * Filled by onScroll with the header and footer rows taken out of the last-row and total
	 * counts.
	 */
	private int firstVisibleItem;
	private int lastVisibleItem;
	private int totalItemCount;

	private boolean hasMoreItems;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	/**
	 * The constructor builds only the header; the footer is created later by setCanLoadMore.
	 */
	public WaterfallListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){

		this.setCacheColorHint(ContextCompat.getColor(context, android.R.color.transparent));
		this.setOnLongClickListener(null);
		inflater = LayoutInflater.from(context);
		initHeader();
		// The view is its own scroll listener, which is how the load-more checks get row
		// positions.
		this.setOnScrollListener(this);
		// Zero selects the default 250 ms duration.
		initAnimations(0);
	}

	/**
	 * Measures a view that has no parent yet, so its natural size is known before layout. A height
	 * spec of UNSPECIFIED lets wrap-content report its full height.
	 */
	private void measureView(View child){
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null){
			// A view inflated with a null parent may have no layout params, so fill-parent width
			// and wrap-content height are assumed.
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lpHeight = lp.height;
		int childHeightSpec;
		if (lpHeight > 0){
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		}else{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Both animations rotate the arrow 180 degrees about its centre. fillAfter keeps the arrow at
	 * its end angle after the animation.
	 */
	private void initAnimations(int duration){

		if (duration <= 0){
			duration = 250;
		}

		LinearInterpolator linearInterpolator = new LinearInterpolator();
		this.flipAnimation = new RotateAnimation(0F, -180F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
		this.flipAnimation.setInterpolator(linearInterpolator);
		this.flipAnimation.setDuration(duration);
		this.flipAnimation.setFillAfter(true);

		this.reverseAnimation = new RotateAnimation(-180F, 0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
		this.reverseAnimation.setInterpolator(linearInterpolator);
		this.reverseAnimation.setDuration(duration);
		this.reverseAnimation.setFillAfter(true);
	}

	/**
	 * Inflates and measures the header, then hides it by setting negative top padding equal to its
	 * measured height.
	 */
	private void initHeader(){

		headerView = (LinearLayout)inflater.inflate(R.layout.pull_refresh_header_one, null);
		headerArrow = headerView.findViewById(R.id.head_arrowImageView);
		headerArrow.setMinimumWidth(70);
		headerArrow.setMinimumHeight(50);

		headerProgress = headerView.findViewById(R.id.head_progressBar);
		headerTipsText = headerView.findViewById(R.id.head_tipsTextView);
		headerTimeText = headerView.findViewById(R.id.head_lastUpdatedTextView);

		measureView(headerView);

		// headerHeight is the unit for the pull threshold and padding arithmetic in onTouchEvent.
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		// hide the header above the top edge
		headerView.setPadding(0, -1 * headerHeight, 0, 0);

		headerView.invalidate();

		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);

		// The header counts as a list row. This is one of the two rows onScroll subtracts.
		addHeaderView(headerView, null, false);

		headerState = 3;

		updateHeaderState();
	}

	/**
	 * Called only from setCanLoadMore, and only when the list has no footer.
	 */
	private void initFooter(){

		footerView = inflater.inflate(R.layout.pull_refresh_footer, null);
		footerView.setVisibility(View.VISIBLE);
		footerProgress = footerView.findViewById(R.id.pull_to_refresh_progress);
		footerText = footerView.findViewById(R.id.load_more);

		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (canLoadMore){
					if (canRefresh){
						// With refresh enabled, a tap is ignored while a refresh runs. In both
						// branches a tap during footer state 1 is ignored, so loads do not stack.
						if (footerState != 1 && headerState != 2){
							footerState = 1;
							notifyLoadMore();
						}
					}else{
						if (footerState != 1){
							footerState = 1;
							notifyLoadMore();
						}
					}
				}
			}
		});

		this.addFooterView(footerView);

		// Auto-load starts in 3, or in 4 after a failure; otherwise 2 asks for a tap.
		footerState = autoLoadMore ? (loadFailed ? 4 : 3) : 2;
	}

	/**
	 * Applies footerState to the footer widgets; does nothing when load-more is off.
	 */
	private void updateFooterState(){

		if (!canLoadMore)
			return;

		switch(footerState){
		case 1:
			if (footerText.getText().equals(R.string.pull_doing_end_refresh))
				return;
			footerText.setText(R.string.pull_doing_end_refresh);
			footerText.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			footerView.setPadding(0, 20, 0, 20);
			break;
		case 2:
			footerText.setText(R.string.pull_end_click_load_more);
			footerText.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerView.setVisibility(View.VISIBLE);
			break;
		case 3:
			footerText.setText(R.string.pull_end_load_more);
			footerText.setVisibility(View.INVISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerView.setVisibility(View.VISIBLE);
			footerView.setPadding(0, 20, 0, 20);
			break;
		case 4:
			footerText.setText(R.string.pull_load_failed);
			footerText.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerView.setVisibility(View.VISIBLE);
			footerView.setPadding(0, -10, 0, -10);
			break;
		}
	}

	/**
	 * Applies headerState to the header widgets. Padding is set here only for states 2 and 3;
	 * onTouchEvent sets it for states 0 and 1.
	 */
	private void updateHeaderState(){

		switch(headerState){
		case 0:
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerTipsText.setVisibility(View.VISIBLE);
			headerTimeText.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.startAnimation(this.flipAnimation);
			headerTipsText.setText(R.string.pull_release_refresh);
			break;
		case 1:
			headerProgress.setVisibility(View.GONE);
			headerTipsText.setVisibility(View.VISIBLE);
			headerTimeText.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.VISIBLE);
			// The reverse animation plays only on the way back from state 0.
			if (bounceBack){
				bounceBack = false;
				headerArrow.clearAnimation();
				headerArrow.startAnimation(this.reverseAnimation);
			}
			headerTipsText.setText(R.string.pull_down_refresh);
			break;
		case 2:
			showHeaderRefreshing();
			break;
		case 3:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			headerProgress.setVisibility(View.GONE);
			headerArrow.clearAnimation();
			headerArrow.setImageResource(R.drawable.pull_refresh_arrow);
			headerTipsText.setText(R.string.pull_down_refresh);
			headerTimeText.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Zero padding shows the whole header.
	 */
	private void showHeaderRefreshing(){

		headerView.setPadding(0, 0, 0, 0);
		headerProgress.setVisibility(View.VISIBLE);
		headerArrow.clearAnimation();
		headerArrow.setVisibility(View.GONE);
		headerTipsText.setText(R.string.pull_doing_head_refresh);
		headerTimeText.setVisibility(View.VISIBLE);
	}

	private void notifyRefresh(){
		if (refreshListener != null){
			refreshListener.onRefresh();
		}
	}

	/**
	 * Shows the loading text and spinner before calling the listener. With no listener nothing
	 * changes on screen, but callers have already set footerState to 1.
	 */
	private void notifyLoadMore(){

		if (this.loadListener != null){
			footerText.setText(R.string.pull_doing_end_refresh);
			footerText.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			loadListener.onLoad();
		}
	}

	/**
	 * Acts once scrolling stops with the last row visible and no load running. It then loads,
	 * marks failure, or asks for a tap.
	 */
	@Override
	public void onScrollStateChanged(WaterfallScrollEvents view, int scrollState){

		if (canLoadMore){
			if ((lastVisibleItem == totalItemCount && scrollState == OnScrollListener.SCROLL_STATE_IDLE) && footerState != 1){
				if (autoLoadMore && !loadFailed){
					if (canRefresh){
						// Returns before updateFooterState while a refresh runs. The next idle
						// scroll with the last row visible tries again.
						if (headerState == 2)
							return;
					}
					footerState = 1;
					notifyLoadMore();
				}else if (loadFailed){
					footerState = 4;
				}else{
					footerState = 2;
				}
				updateFooterState();
			}
		}else{
			// When load-more is off, the footer is hidden and removed. A later
			// setCanLoadMore(true) then sees no footer and builds a new one.
			if (footerView != null && footerView.getVisibility() == View.VISIBLE){
				footerView.setVisibility(View.GONE);
				removeFooterView(footerView);
			}
		}
	}

	@Override
	public void onScroll(WaterfallScrollEvents view, int firstVisibleItem, int visibleItemCount, int totalItemCount){

		this.firstVisibleItem = firstVisibleItem;
		// Both values drop the header and footer rows, so equality means the footer row is on
		// screen. For example, with 12 rows, first 5 and 7 visible, both become 10.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount - 2;
		this.totalItemCount = totalItemCount - 2;
		this.hasMoreItems = totalItemCount > visibleItemCount ? true : false;
	}

	public String getLabel(){
		return this.label;
	}

	/**
	 * Invoke pull to refresh.
	 */
	public void startRefresh(){
		// Shows the refreshing header and calls the listener at once, with no gesture. The header
		// stays open until onRefreshFinished.
		headerState = 2;
		updateHeaderState();
		notifyRefresh();
		isPulling = false;
		bounceBack = false;
	}

	/**
	 * Call when refresh completes.
	 */
	public void onRefreshFinished(){

		// Hides the header and stamps the update time as a yyyy-MM-dd HH:mm string after the
		// resource text.
		headerState = 3;
		headerTimeText.setText(getResources().getString(R.string.pull_recently_modified) + 
				new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));

		updateHeaderState();

		if (moveToFirstAfterRefresh){
			firstVisibleItem = 0;
			setSelection(0);
		}
	}

	/**
	 * Reset footerview state.
	 */
	public void resetFooterState(){
		// Uses the same rule as initFooter, but also redraws the footer. This is the way out of
		// state 1 after a load.
		footerState = autoLoadMore ? loadFailed ? 4 : 3 : 2;
		updateFooterState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){

		// Without refresh the list scrolls normally.
		if (!canRefresh){
			return super.onTouchEvent(event);
		}else{
			// While a load-more runs, pull gestures are ignored.
			if (canLoadMore && footerState == 1)
				return super.onTouchEvent(event);

			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// firstVisibleItem 0 is the header row, so a pull only starts when the list is
				// scrolled to its top.
				if ((firstVisibleItem == 0) && !isPulling){
					startY = (int)event.getY();
					isPulling = true;
				}else if ((firstVisibleItem == 0) && isPulling){
					startY = (int)event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:

				int tempY = (int)event.getY();

				if (!isPulling && (firstVisibleItem == 0)){
					isPulling = true;
					startY = tempY;
				}

				// A running refresh, or a gesture not started at the top, leaves the header alone.
				if (headerState == 2 || !isPulling)
					break;

				// The checks below run in sequence within one move event, so a change made in one
				// block can be acted on by the next.
				if (headerState == 0){
					// Keeps the list pinned to its top while the header is dragged.
					this.setSelection(0);
					// Travel is divided by 3, so the finger must move three header heights. With a
					// height of 60, a travel of 150 gives 50 and stays in 1; a travel of 180 gives
					// 60 and enters 0.
					if (((tempY - startY) / 3 < headerHeight) && (tempY - startY) > 0){
						headerState = 1;
						updateHeaderState();
					}else if ((tempY - startY) <= 0){
						headerState = 3;
						updateHeaderState();
					}
				}

				if (headerState == 1){
					this.setSelection(0);
					if ((tempY - startY) / 3 >= headerHeight){
						headerState = 0;
						bounceBack = true;
						updateHeaderState();
					}else if ((tempY - startY) <= 0){
						headerState = 3;
						updateHeaderState();
					}
				}

				// A hidden header starts following the finger once the travel turns downward.
				if (headerState == 3 && (tempY - startY) > 0){
					headerState = 1;
					updateHeaderState();
				}

				if (headerState == 1){
					// For example, with a height of 60 and a travel of 90, padding is -60 + 30 =
					// -30, so half the header shows.
					headerView.setPadding(0, -1 * headerHeight + (tempY - startY) / 3, 0, 0);
				}

				if (headerState == 0){
					// Past the threshold the padding turns positive, so the header moves further
					// down than its own height.
					headerView.setPadding(0, (tempY - startY) / 3 - headerHeight, 0, 0);
				}

				break;
			case MotionEvent.ACTION_UP:
				// On release, a short pull collapses, while a pull past the threshold starts a
				// refresh.
				if (headerState != 2){
					if (headerState == 1){
						headerState = 3;
						updateHeaderState();
					}
					if (headerState == 0){
						headerState = 2;
						updateHeaderState();
						notifyRefresh();
					}
				}
				isPulling = false;
				bounceBack = false;

				break;
			}
		}
		// The event always reaches the base class too, so normal scrolling still works during a
		// pull.
		return super.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus){
		super.onWindowFocusChanged(hasWindowFocus);
		// When enabled, a refresh starts every time the window gains focus.
		if (doRefreshOnUIChanged && hasWindowFocus){
			startRefresh();
		}
	}

	/**
	 * Set adapter for waterfallview.
	 */
	public void setAdapter(BaseAdapter adapter){
		
		// Sets the first update time shown in the header.
		headerTimeText.setText(getResources().getString(R.string.pull_recently_modified) + 
				new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));

		super.setAdapter(adapter);
	}

	/**
	 * Set current state of footer to auto load.
	 * @param autoLoadMore
	 */
	public void setAutoLoadMore(boolean autoLoadMore){
		// Read the next time the footer state is recomputed: on footer creation, resetFooterState
		// or a scroll stop.
		this.autoLoadMore = autoLoadMore;
	}

	/**
	 * Set the flag of checking for load more.
	 * @param canLoadMore
	 */
	public void setCanLoadMore(boolean canLoadMore){

		// The footer is built lazily. Turning the flag off does not remove it here;
		// onScrollStateChanged does that.
		this.canLoadMore = canLoadMore;
		if (this.canLoadMore && this.getFooterViewsCount() == 0){
			this.initFooter();
		}
	}

	/**
	 * Set the flag of checking for refresh or not.
	 * @param canRefresh
	 */
	public void setCanRefresh(boolean canRefresh){
		// Needs no listener; without one, a release shows the refreshing header but calls nothing.
		this.canRefresh = canRefresh;
	}

	/**
	 * Set the flag of refreshing when UI changed.
	 * @param doRefreshOnUIChanged
	 */
	public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged){
		this.doRefreshOnUIChanged = doRefreshOnUIChanged;
	}

	public void setLabel(String label){
		this.label = label;
	}

	/**
	 * Set current state of footer to failed.
	 * @param loadFailed
	 */
	public void setLoadFailed(boolean loadFailed){
		// Read on the next scroll stop or resetFooterState.
		this.loadFailed = loadFailed;
	}

	/**
	 * If auto move to first item position after refresh.
	 * @param moveToFirstAfterRefresh
	 */
	public void setMoveToFirstItemAfterRefresh(boolean moveToFirstAfterRefresh){
		this.moveToFirstAfterRefresh = moveToFirstAfterRefresh;
	}

	/**
	 * Set a listener monitor load more event.
	 * @param loadListener
	 */
	public void setOnLoadListener(OnLoadListener loadListener){
		// A null listener is ignored and the previous one kept. A non-null one also turns on
		// load-more and builds the footer.
		if (loadListener != null){
			this.loadListener = loadListener;
			setCanLoadMore(true);
		}
	}

	/**
	 * Set a listener monitor refresh event.
	 * @param refreshListener
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener){
		// A null listener is ignored. A non-null one also turns on pull-to-refresh.
		if (refreshListener != null){
			this.refreshListener = refreshListener;
			this.canRefresh = true;
		}
	}

	/**
	 * Called on a footer tap or an auto-load. Footer state stays 1, which blocks pulls and further
	 * loads, until resetFooterState.
	 */
	public interface OnLoadListener{
		public void onLoad();
	}

	/**
	 * Called on a release past the threshold, by startRefresh, or on focus gain. The header stays
	 * in state 2 until onRefreshFinished.
	 */
	public interface OnRefreshListener{
		public void onRefresh();
	}

}
