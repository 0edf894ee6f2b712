/*
 * Cordova plugin that lets web pages open a new web container activity or close the current one.
 * Both actions report success to the JavaScript callback.
 */
package com.eldero.android.product.application.mvp;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.product.application.activity.JLWebviewActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class WebviewUrlPlugin extends BaseCordovaPlugin {


    @Override
    protected boolean execute(String action, JSONArray args) throws JSONException {
        // 打开新容器
        if ("showOrHiddenNav".equals(action)) {
            // Arguments are read by position (back flag, url, title, share url). getString throws
            // JSONException when fewer than four are given.
            String backWard = args.getString(0);
            String url = args.getString(1);
            String title = args.getString(2);
            String shareurl = args.getString(3);
            openWebview(backWard, url, title, shareurl);
            // Success is reported even when an empty url means no activity was opened.
            cbc.success("打开新容器成功");
            return true;
        } else if ("closeWebView".equals(action)) {// 关闭容器的
            cordova.getActivity().finish();
            cbc.success("关闭容器成功");
            return true;
        }
        return false;
    }

    private void openWebview(String backWard, String url, String title, String shareurl) {
        if (!TextUtils.isEmpty(url)) {
            JLWebviewActivity.start(cordova.getActivity(), url, title, shareurl, backWard);
        }
    }

    // 当前界面返回数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result for request code 111 is reported, and other results produce no
        // callback.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            cbc.success("success");
        }
    }
}
