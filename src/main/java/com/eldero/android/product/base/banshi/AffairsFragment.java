/*
 * Shows a paged, searchable list of service items, with filters and sorting. Filter state lives in
 * fields (typeId, departmentId, keyWord, hotOrder, runOrder, pageIndex, isRefresh), and every
 * query sends all six to presenter.loadItems. Results come back through onItemsLoaded, where
 * isRefresh decides between replacing and appending. The filter drawer's widgets belong to the
 * hosting JLHmeActivity, not to this fragment's layout; they stay disabled until
 * onDepartmentsLoaded enables them. Both callbacks use adapters built in initViews, so they must
 * not arrive before it runs.
 */
package com.eldero.android.product.base.banshi;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.widget.MyGridView;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLHmeActivity;
import com.eldero.android.product.base.banshi.adapter.DepartmentAdapter;
import com.eldero.android.product.base.banshi.adapter.ServiceItemAdapter;
import com.eldero.android.product.base.banshi.mvp.AffairsPresenterImpl;
import com.eldero.android.product.base.banshi.model.CategoryItem;
import com.eldero.android.product.base.banshi.model.ServiceItem;
import com.eldero.android.product.base.banshi.mvp.contract.AffairsPresenter;
import com.eldero.android.product.base.banshi.mvp.contract.AffairsView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class AffairsFragment extends BaseFragment<AffairsPresenter> implements View.OnClickListener, AffairsView {

	/**
	 * Its text reaches keyWord only on the IME search action; typing alone starts no query.
	 */
	@ViewInject(R.id.edit_key_word)
	private EditText editKeyWord;//搜索关键字
	@ViewInject(R.id.im_select)
	private ImageView selectImage;//筛选
	@ViewInject(R.id.count_site)
	private TextView countSite;//计数项
	@ViewInject(R.id.listView)
	private SingleLayoutListView listView;//审报事项列表

	@ViewInject(R.id.ll_hot)
	private LinearLayout hotLayout;
	@ViewInject(R.id.ll_run)
	private LinearLayout runLayout;
	/**
	 * Arrow icons whose tints show the current hot-sort direction; they are tinted only on API 21
	 * and up.
	 */
	@ViewInject(R.id.hot_top)
	private ImageView hotTop;
	@ViewInject(R.id.hot_down)
	private ImageView hotDown;
	@ViewInject(R.id.run_top)
	private ImageView runTop;
	@ViewInject(R.id.run_down)
	private ImageView runDown;
	@ViewInject(R.id.hot_size)
	private TextView hotSize;
	@ViewInject(R.id.run_size)
	private TextView runSize;
	/**
	 * Visible whenever itemList is empty after a load finishes.
	 */
	@ViewInject(R.id.enpty_rel)
	private RelativeLayout emptyLayout;//空视图

	// 权责事项Adapter
	private DepartmentAdapter dutyAdapter;
	// 所属部门Adapter
	private DepartmentAdapter departmentAdapter;
	// 事项列表adapter
	private ServiceItemAdapter listAdapter;
	//显示动画
	private Animation showAnimation;
	//隐藏动画
	private Animation hideAnimation;

	/**
	 * Quick type-filter panel; this code only ever hides it, through the close view or a type tap.
	 */
	@ViewInject(R.id.ll_function)
	private LinearLayout functionLayout;
	@ViewInject(R.id.colse)
	private View closeView;
	@ViewInject(R.id.txt_all)
	private TextView allText;
	@ViewInject(R.id.txt_sb)
	private TextView declareText;
	@ViewInject(R.id.txt_ys)
	private TextView reviewText;
	@ViewInject(R.id.txt_yy)
	private TextView appointmentText;

	/**
	 * These drawer widgets are looked up in the activity, so they stay null when the host is not
	 * JLHmeActivity.
	 */
	private DrawerLayout drawerLayout;
	private RelativeLayout rightContent;
	// 权责事项
	private MyGridView dutyGrid;
	// 所属部门
	private MyGridView departmentGrid;
	// 重置按钮
	private TextView resetText;
	// 确认按钮
	private TextView confirmText;
	// 权责类型数据集合
	private List<CategoryItem> categoryList = new ArrayList<CategoryItem>();
	// 部门数据集合
	private List<CategoryItem> departmentList = new ArrayList<CategoryItem>();
	// 刷新或者加载更多标识
	private boolean isRefresh = true;
	// 事项集合
	private List<ServiceItem> itemList = new ArrayList<ServiceItem>();
	// 页数
	private int pageIndex = 1;
	// 搜索关键字
	private String keyWord = "";
	// 所选部门 默认全部
	private String departmentId = "";
	// 所选权责 默认全部
	private String typeId = "0";
	// 权责名称
	private List<String> typeNames = new ArrayList<String>();
	// 选中部门Index
	private int departmentIndex = 0;
	// 选中权责Index
	private int typeIndex = 0;
	// 事项总数
	private int totalCount = 0;
	// 热度排序
	private String hotOrder = "0";
	// 办结排序
	private String runOrder = "0";

	/**
	 * Maps the tapped position straight to typeId, reloads departments for that type, and clears
	 * the department choice, because the department list depends on the type. Items are not
	 * reloaded here; that waits for the confirm button.
	 */
	private void onDutySelected(AdapterView<?> parent, View view, int position, long id) {
		// 还原上次选中项背景
		dutyGrid.getChildAt(typeIndex).findViewById(R.id.bumen_name).setBackgroundResource(R.drawable.banshi_shape);
		// 点击项改背景
		view.findViewById(R.id.bumen_name).setBackgroundResource(R.drawable.banshi_shape_item_blue);
		// 记录点击位置
		typeIndex = position;
		// For example, tapping position 2 gives typeId "2"; a position outside 0..3 leaves typeId
		// unchanged.
		if(typeIndex==0){
			typeId="0";
		}else if(typeIndex==1){
			typeId="1";
		}else if(typeIndex==2){
			typeId="2";
		}else if(typeIndex==3){
			typeId="3";
		}
		presenter.loadDepartments(typeId);
		// The old department highlight is cleared before departmentIndex is reset, so the right
		// cell loses its background.
		departmentGrid.getChildAt(departmentIndex).findViewById(R.id.bumen_name).setBackgroundResource(R.drawable.banshi_shape);
		departmentId="";
		departmentIndex=0;
	}

	/**
	 * 显示,隐藏动画
	 */
	private void initAnimations(){
		// 500 ms fades with fillAfter false, so alpha returns to normal afterwards; visibility is
		// set separately by the callers.
		showAnimation = new AlphaAnimation(0f,1f);
		showAnimation.setDuration(500);
		showAnimation.setFillAfter(false);
		hideAnimation = new AlphaAnimation(1f,0f);
		hideAnimation.setDuration(500);
		hideAnimation.setFillAfter(false);
	}


	/**
	 * 刷新
	 */
	final void refreshData() {
		// Sets isRefresh before the request so the result replaces the list instead of appending.
		isRefresh = true;
		pageIndex = 1;
		presenter.loadItems(departmentId,
				keyWord,
				pageIndex,
				typeId,
				hotOrder,
				runOrder
		);
	}

	/**
	 * 加载更多
	 */
	final void loadMore() {
		// Advances to the next page before asking for it; for example, after page 1 the next
		// request is page 2, appended because isRefresh is false.
		pageIndex++;
		isRefresh = false;
		presenter.loadItems(departmentId,
				keyWord,
				pageIndex,
				typeId,
				hotOrder,
				runOrder
		);
	}

	/**
	 * 绑定Activity时获取主Acitivity上的控件的引用其他初始化操作
	 *
	 * @param context
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Drawer widgets are found only when hosted by JLHmeActivity; the grids start disabled
		// until departments arrive.
		if (context instanceof JLHmeActivity) {
			JLHmeActivity mainActivity = (JLHmeActivity) context;
			drawerLayout = (DrawerLayout) mainActivity.findViewById(R.id.drawer_layout);
			dutyGrid = (MyGridView) mainActivity.findViewById(R.id.duty_grid);
			departmentGrid = (MyGridView) mainActivity.findViewById(R.id.bumen_grid);
			resetText = (TextView) mainActivity.findViewById(R.id.tv_chongzhi);
			confirmText = (TextView) mainActivity.findViewById(R.id.tv_queren);

			dutyGrid.setPressed(false);
			dutyGrid.setEnabled(false);
			departmentGrid.setPressed(false);
			departmentGrid.setEnabled(false);
		}
	}

	/**
	 * 加载部门
	 *
	 * @param departments 部门实体集合
	 */
	@Override
	public void onDepartmentsLoaded(List<CategoryItem> departments) {
		// A non-null result enables both grids and the reset and confirm buttons.
		if (departments != null) {
			dutyGrid.setClickable(true);
			departmentGrid.setClickable(true);

			dutyGrid.setPressed(true);
			dutyGrid.setEnabled(true);
			departmentGrid.setPressed(true);
			departmentGrid.setEnabled(true);
			resetText.setClickable(true);
			resetText.setEnabled(true);
			confirmText.setClickable(true);
			confirmText.setEnabled(true);
		}
		// The field now refers to the same list the adapter shows, so confirm reads names and ids
		// from what the user sees.
		departmentList = departments;
		departmentAdapter.setDepartments(departmentList);
	}

	/**
	 * 加载事项
	 *
	 * @param items             事项实体集合
	 * @param isLoadMoreSuccess 是否加载成功
	 */
	@Override
	public void onItemsLoaded(List<ServiceItem> items, boolean isLoadMoreSuccess) {
		// A true flag means the load succeeded. A refresh replaces both itemList and the adapter's
		// items; a load-more appends to both.
		if (isLoadMoreSuccess) {
			listView.setLoadFailed(false);
			listView.refreshComplete();
			listView.resetFooter();
			if (isRefresh) {
				itemList.clear();
				itemList.addAll(items);
				// The adapter's department id is updated only on refresh, so appended pages keep
				// the id from the last refresh.
				listAdapter.setDepId(departmentId);
				listAdapter.setItems(items);
			} else {
				itemList.addAll(items);
				listAdapter.addItems(items);
			}
			if (itemList.size()==0){
				emptyLayout.setVisibility(View.VISIBLE);
			}else{
				emptyLayout.setVisibility(View.GONE);
			}
		} else {
			// On failure, a refresh empties itemList, while a failed load-more keeps the items
			// already shown.
			listView.refreshComplete();
			listView.resetFooter();
			if (isRefresh) {
				ToastUtils.showShort("暂无办事事项");
				itemList.clear();
				listAdapter.setDepId(departmentId);
				listAdapter.setItems(items);
			} else {
				ToastUtils.showShort("没有更多办事事项");
			}
			if (itemList.size()==0){
				// Shows "0/" followed by totalCount, for example "0/0" while totalCount still
				// holds its initial value.
				countSite.setText("0" + "/" + String.valueOf(totalCount));
				emptyLayout.setVisibility(View.VISIBLE);
			}else{
				emptyLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取资源文件id
	 *
	 * @return
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.banshi_fragment;
	}

	/**
	 * 初始化UI控件
	 */
	@Override
	protected void initViews() {
		// 判断抽屉中的控件是否已获取,未获取则在此获取,防止空指针
		if (departmentGrid == null && getContext() instanceof JLHmeActivity) {
			// A null departmentGrid is the test for whether onAttach already found the drawer
			// widgets.
			JLHmeActivity activity = (JLHmeActivity) getContext();
			drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
			dutyGrid = (MyGridView) activity.findViewById(R.id.duty_grid);
			departmentGrid = (MyGridView) activity.findViewById(R.id.bumen_grid);
			resetText = (TextView) activity.findViewById(R.id.tv_chongzhi);
			confirmText = (TextView) activity.findViewById(R.id.tv_queren);

			dutyGrid.setPressed(false);
			dutyGrid.setEnabled(false);
			departmentGrid.setPressed(false);
			departmentGrid.setEnabled(false);
		}

		//显示,隐藏动画实例化
		initAnimations();

		// Pull-to-refresh calls refreshData, and reaching the bottom calls loadMore automatically.
		listView.setCanRefresh(true);
		listView.setCanLoadMore(true);
		listView.setAutoLoadMore(true);
		listAdapter = new ServiceItemAdapter(getActivity(),departmentId);
		listView.setAdapter(listAdapter);

		listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
			@Override
			public void onLoad() {
				loadMore();
			}
		});

		listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});


		// 权责类别添加数据
		typeNames.add("全部");
		typeNames.add("申报");
		typeNames.add("预审");
		typeNames.add("预约");

		// 权责类型绑定数据源
		for (int i = 0; i < 4; i++) {
			// Builds one CategoryItem per name, so grid position i lines up with typeId "i".
			CategoryItem item = new CategoryItem();
			item.setName(typeNames.get(i));
			categoryList.add(item);
		}
		dutyAdapter = new DepartmentAdapter(categoryList, getActivity());
		dutyGrid.setAdapter(dutyAdapter);

		// 部门GridView添加Adapter
		departmentAdapter = new DepartmentAdapter(departmentList, getActivity());
		// departmentList starts empty and fills when onDepartmentsLoaded hands the adapter new
		// data.
		departmentGrid.setAdapter(departmentAdapter);

		// 权责项点击
		dutyGrid.setOnItemClickListener((parent, view, position, id) -> onDutySelected(parent, view, position, id));

		// 部门item点击事件
		departmentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Records only the position and highlight; departmentId is taken from this index when
			// confirm is pressed.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 还原上次选中项背景
				departmentGrid.getChildAt(departmentIndex).findViewById(R.id.bumen_name).setBackgroundResource(R.drawable.banshi_shape);
				// 点击项改背景
				view.findViewById(R.id.bumen_name).setBackgroundResource(R.drawable.banshi_shape_item_blue);
				// 记录点击位置
				departmentIndex = position;
			}
		});

		// 重置点击
		resetText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 移除权责选中项背景
				dutyGrid.getChildAt(typeIndex).findViewById(R.id.bumen_name).setBackgroundResource(R.drawable.banshi_shape);

				// Returns the type to "all" and reloads departments; the item list is not reloaded
				// until confirm.
				typeIndex = 0;
				typeId = "0";
				presenter.loadDepartments(typeId);
				departmentGrid.getChildAt(departmentIndex).findViewById(R.id.bumen_name).setBackgroundResource(R.drawable.banshi_shape);
				departmentId="";
				departmentIndex=0;
			}
		});

		// 确认点击
		confirmText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm clears the search text and keyword. With no departments loaded it just
				// closes the drawer without querying.
				editKeyWord.setText("");
				if (departmentList != null && departmentList.size() > 0) {
					keyWord = "";
					pageIndex = 1;
					isRefresh = true;
					// The department named "全部" stands for all and is sent as "". For example,
					// after reset, index 0 is sent as "" if that entry has this name.
					if ("全部".equals(departmentList.get(departmentIndex).getName())) {
						departmentId = "";
						presenter.loadItems(departmentId,keyWord,pageIndex,typeId,hotOrder,runOrder);
					} else {
						departmentId = departmentList.get(departmentIndex).getId();
						presenter.loadItems(departmentId,keyWord,pageIndex,typeId,hotOrder,runOrder);
					}
				}
				drawerLayout.closeDrawer(rightContent);
			}
		});

		// 搜索框绑定监听
		editKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search keeps typeId and both sort orders but drops the department, then hides
				// the keyboard.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					isRefresh = true;
					pageIndex = 1;
					keyWord = editKeyWord.getText().toString().trim();
					departmentId="";

					presenter.loadItems(departmentId,keyWord,pageIndex,typeId,hotOrder,runOrder);
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				}
				return false;
			}
		});

		// rightContent is the drawer panel that the filter icon opens and confirm closes.
		rightContent = (RelativeLayout) getActivity().findViewById(R.id.fragment_content_right);
		// Once closed, the drawer is locked shut, so only the filter icon's openDrawer call, which
		// ignores the lock, can open it again; opening unlocks it.
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerOpened(View view) {
				//解锁右侧抽屉
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, getActivity().findViewById(R.id.fragment_content_right));
			}

			@Override
			public void onDrawerSlide(View view, float slideOffset) {

			}

			@Override
			public void onDrawerClosed(View view) {
				//锁定右侧抽屉为关闭状态
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, getActivity().findViewById(R.id.fragment_content_right));
			}

		});
	}

	@Override
	protected void initData() {
		// Registers this fragment as the click handler for eight views, then runs the first loads:
		// departments for type "0" and page 1 with no keyword, all departments and no sort.
		closeView.setOnClickListener(this);
		allText.setOnClickListener(this);
		declareText.setOnClickListener(this);
		reviewText.setOnClickListener(this);
		appointmentText.setOnClickListener(this);
		selectImage.setOnClickListener(this);
		hotLayout.setOnClickListener(this);
		runLayout.setOnClickListener(this);

		// 按权责类型获取部门
		presenter.loadDepartments(typeId);

		presenter.loadItems(departmentId,keyWord,pageIndex,typeId,hotOrder,runOrder);

	}


	@Override
	public void initPresenter() {
		presenter = new AffairsPresenterImpl(getActivity());
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {

	}


	@Override
	public void onClick(View v) {
		// Dispatches on view id. The sort bars and type buttons each end in refreshData, so each
		// such tap reloads page 1 with the current filters.
		switch (v.getId()){
			case R.id.colse://关闭
				if (functionLayout.getVisibility() == View.VISIBLE){
					functionLayout.startAnimation(hideAnimation);
					functionLayout.setVisibility(View.GONE);
					closeView.setVisibility(View.GONE);
				}
				break;
			case R.id.im_select://筛选
				drawerLayout.openDrawer(rightContent);
				break;
			case R.id.ll_hot://热度
				// Each tap toggles hotOrder between "1" and "0" and reloads page 1 with every
				// current filter. hotOrder and runOrder are always sent
				// together, so both sorts can be active at once.
				if ("1".equals(hotOrder)){
					hotOrder = "0";
					hotSize.setTextColor(getResources().getColor(R.color.color5));
					// setImageTintList needs API 21; on older devices only the label color is set,
					// and it is color5 in both directions.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						hotTop.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_old)));
						hotDown.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.color5)));
					}
					refreshData();
				}else {
					hotOrder = "1";
					hotSize.setTextColor(getResources().getColor(R.color.color5));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						hotTop.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.color5)));
						hotDown.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_old)));
					}
					refreshData();
				}
				break;
			case R.id.ll_run://办结
				// Works like the hot toggle, but for runOrder and its own arrows.
				if ("1".equals(runOrder)){
					runOrder = "0";
					runSize.setTextColor(getResources().getColor(R.color.color5));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						runTop.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_old)));
						runDown.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.color5)));
					}
					refreshData();

				}else {
					runOrder = "1";
					runSize.setTextColor(getResources().getColor(R.color.color5));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						runTop.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.color5)));
						runDown.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_old)));
					}
					refreshData();
				}
				break;
			case R.id.txt_all://全部
				if (functionLayout.getVisibility() == View.VISIBLE){
					functionLayout.startAnimation(hideAnimation);
					functionLayout.setVisibility(View.GONE);
					closeView.setVisibility(View.GONE);
				}
				// The type buttons set typeId and clear the department but leave typeIndex,
				// departmentIndex and the drawer highlights as they are.
				typeId = "0";
				departmentId="";
				refreshData();
				break;
			case R.id.txt_sb://申报
				if (functionLayout.getVisibility() == View.VISIBLE){
					functionLayout.startAnimation(hideAnimation);
					functionLayout.setVisibility(View.GONE);
					closeView.setVisibility(View.GONE);
				}
				typeId = "1";
				departmentId="";
				refreshData();
				break;
			case R.id.txt_ys://预审
				if (functionLayout.getVisibility() == View.VISIBLE){
					functionLayout.startAnimation(hideAnimation);
					functionLayout.setVisibility(View.GONE);
					closeView.setVisibility(View.GONE);
				}
				typeId = "2";
				departmentId="";
				refreshData();
				break;
			case R.id.txt_yy://预约
				if (functionLayout.getVisibility() == View.VISIBLE){
					functionLayout.startAnimation(hideAnimation);
					functionLayout.setVisibility(View.GONE);
					closeView.setVisibility(View.GONE);
				}
				typeId = "3";
				departmentId="";
				refreshData();
				break;
		}
	}
}
