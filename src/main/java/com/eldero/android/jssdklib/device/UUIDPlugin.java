/*
 * Returns DeviceInfoUtils.getUUID to JavaScript for the getUUID action. On Android 6.0 and later
 * it first asks for READ_PHONE_STATE when that permission is missing, and the permission result
 * with code 1 then sends the value.
 */
package com.eldero.android.jssdklib.device;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.DeviceInfoUtils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;

public class UUIDPlugin extends BaseCordovaPlugin {

    private void sendUUID() {
        // Below API 23 permissions are granted at install time, so the value is sent directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !cordova.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            this.cordova.requestPermission(this, 1, Manifest.permission.READ_PHONE_STATE);
        } else {
            cbc.success(DeviceInfoUtils.getUUID());
        }
    }

    @Override
    protected boolean execute(String action, JSONArray args){
        if ("getUUID".equals(action)) {
            sendUUID();
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Only the first grant result is read; a denial shows a toast and leaves the caller with
        // no reply.
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cbc.success(DeviceInfoUtils.getUUID());
        } else {
            Toast.makeText(cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
        }
    }
}
