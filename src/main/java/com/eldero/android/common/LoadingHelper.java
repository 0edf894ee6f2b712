/*
 * Gets one device location, reverse-geocodes it and posts the result to a Handler. start registers
 * this listener with every enabled provider on the main looper. The first onLocationChanged while
 * running calls stop, and a worker thread then builds the Bundle and sends message 456. release
 * clears the handler so that a result still being geocoded is dropped. calculateDistance is
 * separate from this flow and uses the haversine formula.
 */
package com.eldero.android.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenghj.android.utilslibrary.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位帮助类：用系统LocationManager取一次位置，再用Geocoder解析地址。
 * 结果以 what=456 发给构造时传入的Handler，Bundle中有
 * latitude、longitude（double）和 addrStr、city、district（String，解析不到时为空串）。
 */
public class LoadingHelper implements LocationListener {

    private static final int MSG_LOCATION = 456;

    private Handler handler;
    private LocationManager locationManager;
    /** 定位中：只有停止前的第一个位置发出结果（各定位源可能同时送来位置） */
    private boolean running;

    public LoadingHelper(Handler handler) {
        this.handler = handler;
        // The system service comes from the library's application context, so no Activity is held
        // here; Utils.init must already have run, as BaseApplication does.
        this.locationManager = (LocationManager) Utils.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 开始定位：向所有可用的定位源请求位置，拿到第一个位置后自动停止
     */
    @SuppressLint("MissingPermission")
    public void start() {
        running = true;
        // getProviders(true) lists only enabled providers, so with none enabled nothing is
        // requested and no message is sent. Min time and distance 0 ask for updates as soon as
        // possible, and the callbacks arrive on the main thread.
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        running = false;
        // One removeUpdates call unregisters this listener from every provider it was registered
        // with.
        locationManager.removeUpdates(this);
    }

    /**
     * 停止定位并不再发送结果
     */
    public void release() {
        stop();
        // The geocoding thread reads this field only when it finishes, so a thread already started
        // skips the send after release.
        handler = null;
    }

    @Override
    public void onLocationChanged(final Location location) {
        if (!running) {
            return;
        }
        // Stopping before geocoding makes later fixes from other providers fail the running check,
        // so only one result is sent.
        stop();
        // 地址解析可能访问网络，放到子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putDouble("latitude", location.getLatitude());
                bundle.putDouble("longitude", location.getLongitude());
                String addrStr = "";
                String city = "";
                String district = "";
                try {
                    // Only the first match is requested, and Locale.CHINA asks for Chinese address
                    // text.
                    List<Address> addresses = new Geocoder(Utils.getContext(), Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        // getMaxAddressLineIndex is -1 when the address has no lines, and addrStr
                        // then stays empty.
                        addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
                        city = address.getLocality() != null ? address.getLocality() : "";
                        district = address.getSubLocality() != null ? address.getSubLocality() : "";
                    }
                } catch (IOException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                bundle.putString("addrStr", addrStr);
                bundle.putString("city", city);
                bundle.putString("district", district);
                // A local copy lets the null check and the send use the same reference even if
                // release runs on the main thread in between.
                Handler target = handler;
                if (target != null) {
                    Message msg = target.obtainMessage(MSG_LOCATION);
                    msg.setData(bundle);
                    target.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * 两点间的球面距离（公里）
     */
    public double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        // Haversine with a mean Earth radius of 6371 km. For example, (0,0) to (0,1): a =
        // sin²(0.5°) ≈ 7.6e-5, the central angle ≈ 0.01745 rad, and the result is about 111.2 km.
        double earthRadius = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return earthRadius * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
