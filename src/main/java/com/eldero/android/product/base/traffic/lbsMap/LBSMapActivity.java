/*
 * Shows one location's coordinates and address on a screen opened through start, which packs them
 * as string extras. initViews reads the source tag and sets up the toolbar. initData fills the two
 * text views from the same extras. When the source is "push", back also launches the configured
 * home activity before this screen finishes.
 */
package com.eldero.android.product.base.traffic.lbsMap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.view.TopToolBar;

import org.xutils.view.annotation.ViewInject;

/**
 * POI 地图：标出一个地点的位置和地址。地图 SDK 只负责绘制，这里的地图区域是普通视图。
 */
public class LBSMapActivity extends BaseActivity {

	@ViewInject(R.id.top_toolbar)
	private TopToolBar toolBar;
	@ViewInject(R.id.map_location)
	private TextView locationText;
	@ViewInject(R.id.map_address)
	private TextView addressText;

	/**
	 * Null when the screen is started without the "from" extra. It is then treated as not opened
	 * from a message.
	 */
	String source;

	/**
	 * @param latitude  纬度
	 * @param longitude 经度
	 * @param address   地址
	 * @param source    "push" 表示从消息打开
	 */
	public static void start(Context context, String latitude, String longitude, String address, String source) {
		Intent starter = new Intent();
		// start takes latitude before longitude, while the extras are put longitude first. Only
		// the key names matter when they are read back.
		starter.putExtra("LONGITUDE", longitude);
		starter.putExtra("LATITUDE", latitude);
		starter.putExtra("ADDRESS", address);
		starter.putExtra("from", source);
		starter.setClass(context, LBSMapActivity.class);
		//点消息打开activity,没有指定launch mode,应用不在栈顶时,返回首页
		if ("push".equals(source)) {
			// NEW_TASK lets a non-Activity context start this screen. CLEAR_TOP clears activities
			// above an existing instance in the task.
			starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		context.startActivity(starter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.lbs_map_activity;
	}

	@Override
	protected void initViews() {
		source = getIntent().getStringExtra("from");
		toolBar.setTitle("地图");
		toolBar.setOnLeftClickListener(() -> finish());
	}

	@Override
	protected void initData() {
		//在地图区域标出 POI
		String longitude = getIntent().getStringExtra("LONGITUDE");
		String latitude = getIntent().getStringExtra("LATITUDE");
		// The string resource gets latitude as its first format argument and longitude as its
		// second.
		locationText.setText(getString(R.string.lbs_map_location, latitude, longitude));
		addressText.setText(getIntent().getStringExtra("ADDRESS"));
	}

	@Override
	public void onBackPressed() {
		//点消息打开activity,没有指定launch mode,应用不在栈顶时,返回首页
		if ("push".equals(source)) {
			Intent intent = new Intent();
			// The home screen is named by a class-name string in AppConfig, so it is launched by
			// component name rather than by class.
			intent.setComponent(new ComponentName(getPackageName(), AppConfig.homeActivityClassName));
			startActivity(intent);
		}
		// Called on both paths, so this screen still finishes after the home activity is started.
		super.onBackPressed();
	}
}
