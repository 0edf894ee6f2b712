/*
 * Reads, sets and clears WebView cookies for a JavaScript caller through the shared CookieManager.
 * Each helper calls CookieSyncManager.createInstance before touching CookieManager. getCookie and
 * setCookie reply through cbc; removeCookie and removeAllCookies send nothing back.
 */
package com.eldero.android.jssdklib.device;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;

public class CookiePlugin extends BaseCordovaPlugin{
    
    private String getCookie(String siteUrl){
        CookieSyncManager.createInstance(cordova.getActivity());
        String siteCookie = CookieManager.getInstance().getCookie(siteUrl);
        // A URL with no cookies gives null from CookieManager, and that null is passed to the
        // callback unchanged.
        cbc.success(siteCookie);
        return siteCookie;
    }


    // 移除所有的cookies
    private void removeAllCookies() {
        CookieSyncManager.createInstance(cordova.getActivity());
        CookieManager.getInstance().removeAllCookie();
    }

    private void setCookie(String url, String cookie) {
        CookieSyncManager.createInstance(cordova.getActivity());
        CookieManager.getInstance().setCookie(url,cookie);
        // The reply depends only on whether the supplied cookie string was empty, not on whether
        // CookieManager stored it: empty gives "false", anything else "true".
        if(TextUtils.isEmpty(cookie)){
			cbc.success("false");
		}else{
			cbc.success("true");
		}
    }

    
    private String removeCookie(String siteUrl){
        CookieSyncManager.createInstance(cordova.getActivity());

        CookieManager cookieManager = CookieManager.getInstance();
        // 把该地址下的每个cookie设为已过期
        String siteCookie = cookieManager.getCookie(siteUrl);
        for (int i = 0; siteCookie != null && i < siteCookie.split(";").length; i++) {
            // Each name is taken before its first equals sign and set again with an empty value
            // and an expiry at the epoch, e.g. "a=1; b=2" writes "a=" and "b=", both expired.
            cookieManager.setCookie(siteUrl, siteCookie.split(";")[i].split("=")[0].trim() + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
        }
        return cookieManager.getCookie(siteUrl);
    }

    @Override
    protected boolean execute(String action, JSONArray args) throws JSONException {
        if ("setCookie".equals(action)) {
            setCookie(args.getString(0),args.getString(1));
        } else if ("getCookie".equals(action)) {
            getCookie(args.getString(0));
        } else if ("removeCookie".equals(action)) {
            removeCookie(args.getString(0));
        }else if ("removeallCookie".equals(action)) {
            removeAllCookies();
        }
        // Every action, known or not, returns true.
        return true;
    }
}
