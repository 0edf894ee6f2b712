/*
 * Gets one location fix for JavaScript and returns either the position details or the distance to
 * a target point, with a five-second timeout. execute builds a new LoadingHelper around handler
 * and a new Timer, records whether this is a plain lookup or a distance request, and then calls
 * startLocation. startLocation arms the timer and either starts the helper or asks for coarse
 * location permission. The handler receives 123 from the timer or 456 with a result bundle; either
 * one stops the helper and cancels the timer before answering through cbc.
 */
package com.eldero.android.jssdklib.device;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eldero.android.common.LoadingHelper;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationPlugin extends BaseCordovaPlugin {

    private LoadingHelper locationHelper;
    /**
     * "0" for getLocation, "1" for getDistance; the handler chooses the reply format from it.
     */
    private String requestType;
    /**
     * Target as "lat,lon" text, e.g. "31.23,121.47"; it is split and parsed only when a distance
     * is requested.
     */
    private String targetLocation;
    private Timer timer;

    /**
     * Keeps two decimals for the distance, e.g. 3.14159 becomes "3.14".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");

    private void startLocation(){
        // The timer is armed before the permission check, so the five seconds also run while a
        // permission dialog is open.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Sent from the timer thread; the Handler runs the timeout on its own looper
                // thread, where the toast and helper calls are made.
                handler.sendEmptyMessage(123);
            }
        }, 5000);
        if (cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)){
            locationHelper.start();
        }else {
            this.cordova.requestPermission(this, 1,Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case 123:  //超出时间线程
                    locationHelper.stop();
                    if(timer!=null){
                        timer.cancel();
                    }
                    GetLocationPlugin.this.cbc.error("定位超时");
                    Toast.makeText(cordova.getActivity(),"定位超时！",Toast.LENGTH_SHORT).show();
                    break;
                case 456://成功结果bundle
                    locationHelper.stop();
                    if(timer!=null){
                        timer.cancel();
                    }
                    PluginResult result;
                    Bundle bundle = msg.getData();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Missing keys default to 0.0 or empty strings, so a fix without
                        // coordinates still produces a result.
                        jsonObject.put("latitude",bundle.getDouble("latitude",0.0));
                        jsonObject.put("longitude", bundle.getDouble("longitude",0.0));
                        jsonObject.put("detailAddress",bundle.getString("addrStr",""));
                        jsonObject.put("cityName", bundle.getString("city",""));
                        // An empty city only adds a toast; the result is still sent as a success.
                        if ("".equals(bundle.getString("city",""))){
                            Toast.makeText(cordova.getActivity(),"定位失败！",Toast.LENGTH_SHORT).show();
                        }
                        jsonObject.put("region", bundle.getString("district",""));
                        result = new PluginResult(PluginResult.Status.OK, jsonObject);
                        if ("0".equals(requestType)){
                            cbc.sendPluginResult(result);
                        }else {
                            double latitude = bundle.getDouble("latitude",0);
                            double longitude = bundle.getDouble("longitude",0);
                            // Expects two comma-separated numbers; fewer parts throw
                            // ArrayIndexOutOfBoundsException and non-numbers
                            // NumberFormatException, and the JSONException handler catches
                            // neither.
                            String[] split = targetLocation.split(",");
                            double targetLat = Double.parseDouble(split[0]);
                            double targetLon = Double.parseDouble(split[1]);
                            // Target first, current position second; e.g. a distance of 12.3456 is
                            // sent as "12.35km".
                            double distance = locationHelper.calculateDistance(targetLat, targetLon, latitude, longitude);
                            cbc.success(df.format(distance) + "km");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected boolean execute(String action, JSONArray args) throws JSONException {
        // Both are recreated on each call, so onDestroy releases only the latest helper and timer.
        locationHelper = new LoadingHelper(handler);
        timer = new Timer();
        if ("getLocation".equals(action)){
            requestType = "0";
            targetLocation = "";
        } else if ("getDistance".equals(action)){
            requestType = "1";
            targetLocation = args.getString(0);
        } else {
            // Unknown actions still return true, without starting a lookup or replying.
            return true;
        }
        startLocation();
        return true;
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        // This needs an earlier execute, since only execute creates locationHelper.
        locationHelper.release();
        if(timer!=null){
            timer.cancel();
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked; after a denial the timer keeps running, so the caller
        // gets the timeout error after five seconds.
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationHelper.start();
        } else {
            Toast.makeText(cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
        }
    }
}
