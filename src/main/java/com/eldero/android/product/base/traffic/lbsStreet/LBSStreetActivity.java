/*
 * Opens a street-view screen for one latitude and longitude: start() packs the coordinates and a
 * source tag into the intent, and initViews() reads them back and hosts an LbsStreetFragment in
 * the wrap_fl container. When the source is "push", start() launches with new-task and clear-top
 * flags, and Back first starts the home activity named by AppConfig before the normal finish.
 */
package com.eldero.android.product.base.traffic.lbsStreet;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.view.TopToolBar;

import org.xutils.view.annotation.ViewInject;

public class LBSStreetActivity extends BaseActivity {


	@ViewInject(R.id.top_toolbar)
	private TopToolBar toolBar;

	/**
	 * Source tag read from the "from" extra; only the exact value "push" changes the launch flags
	 * and the Back handling.
	 */
	String source;

	public static void start(Context context, double latitude, double longitude, String source) {
		Intent starter = new Intent();
		starter.putExtra("LATITUDE", latitude);
		starter.putExtra("LONGITUDE", longitude);
		starter.putExtra("from",source);
		starter.setClass(context, LBSStreetActivity.class);
		//点消息打开activity,没有指定launch mode,应用不在栈顶时,返回首页
		if("push".equals(source)){
			starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		context.startActivity(starter);

    }

	@Override
	public void initPresenter() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.wrap_activity;
	}

	@Override
	protected void initViews() {
		//纬度
		double latitude = getIntent().getDoubleExtra("LATITUDE", 0);
		//经度
		double longitude = getIntent().getDoubleExtra("LONGITUDE", 0);
		source = getIntent().getStringExtra("from");
		// Missing extras read as 0, so the fragment then starts from 0,0 before it applies its own
		// conversion.
		LbsStreetFragment fragment = LbsStreetFragment.newInstance(latitude, longitude);
		getSupportFragmentManager().beginTransaction().replace(R.id.wrap_fl, fragment).commit();
		toolBar.setTitle("街景");
		toolBar.setOnLeftClickListener(()->{
			finish();
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onBackPressed() {
		//点消息打开activity,没有指定launch mode,应用不在栈顶时,返回首页
		if("push".equals(source)){
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(getPackageName(), AppConfig.homeActivityClassName));
			startActivity(intent);
		}
		super.onBackPressed();
	}
}
