/*
 * Shows a Tencent street-view panorama at one point: newInstance() stores latitude and longitude
 * in the fragment arguments, and initViews() reads them, converts them with convertCoordinates()
 * and passes the result to the panorama with indoor guidance turned off. The conversion overwrites
 * the fields in place, so it must run after the arguments are read and before setPosition().
 */
package com.eldero.android.product.base.traffic.lbsStreet;

import android.os.Bundle;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanorama;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;

import org.xutils.view.annotation.ViewInject;

public class LbsStreetFragment extends BaseFragment{

	/**
	 * 腾讯街景
	 */
	@ViewInject(R.id.street_view)
	private StreetViewPanoramaView streetView;
	
	/**
	 * 纬度
	 */
	double latitude;
	
	/**
	 * 经度
	 */
	double longitude;

	@Override
	public void initPresenter() {
		
	}

	public static LbsStreetFragment newInstance(double latitude,double longitude){
		Bundle bundle=new Bundle();
		bundle.putDouble("LATITUDE", latitude);
		bundle.putDouble("LONGITUDE", longitude);
		LbsStreetFragment fragment =new LbsStreetFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.lbs_street_main;
	}


	@Override
	protected void initViews() {
		Bundle bundle=getArguments();
		if(bundle!=null){
			//纬度
			latitude=bundle.getDouble("LATITUDE", 0);
			//经度
			longitude=bundle.getDouble("LONGITUDE", 0);
		}
		convertCoordinates();
		//构造街景panorama对象
		StreetViewPanorama streetViewPanorama = streetView.getStreetViewPanorama();
		//关闭室内引导
		streetViewPanorama.setIndoorGuidanceEnabled(false);
		//设置要显示的位置，需传入经纬度值
		streetViewPanorama.setPosition(latitude, longitude);
	}

	@Override
	protected void initData() {

	}

	//点标记的坐标转换
	public void convertCoordinates() {
		// Subtracts fixed offsets from longitude and latitude, turns the result into polar form
		// with small sine and cosine corrections to radius and angle, then turns it back; the new
		// x becomes longitude and the new y becomes latitude.
		double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
		double x = longitude - 0.0065, y = latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double tx = (z * Math.cos(theta));
		double ty = (z * Math.sin(theta));
		longitude = tx;
		latitude = ty;
	}
}
