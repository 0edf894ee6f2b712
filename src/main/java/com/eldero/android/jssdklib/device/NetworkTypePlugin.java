/*
 * Returns DeviceUtils' network type string to JavaScript for the getNetworkType action, and shows
 * a no-connection toast when the value is "unknown" or "none".
 */
package com.eldero.android.jssdklib.device;

import android.widget.Toast;

import com.fenghj.android.utilslibrary.DeviceUtils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;

public class NetworkTypePlugin extends BaseCordovaPlugin {

    private void sendNetworkType() {
        String netType = DeviceUtils.getNetworkType();
        if ("unknown".equals(netType) || "none".equals(netType)) {
            Toast.makeText(cordova.getActivity(), "当前无网络连接！", Toast.LENGTH_SHORT).show();
        }
        // The value is sent as a success even without a connection, so callers must check for
        // "unknown" or "none" themselves.
        cbc.success(netType);
    }

    @Override
    protected boolean execute(String action, JSONArray args) {
        if ("getNetworkType".equals(action)) {
            sendNetworkType();
            return true;
        }
        return false;
    }
}
