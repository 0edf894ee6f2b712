/*
 * Shows one URL in a Cordova WebView inside a Fragment, with an optional top bar. newInstance
 * packs the arguments. onCreateView builds the bar, a CordovaInterfaceImpl that routes activity
 * and permission results through this Fragment, and the web view with plugins from config.xml,
 * then loads the URL. The Fragment's lifecycle and result callbacks are forwarded to the web view,
 * so cordovaWebView and cordovaInterface must exist, which happens only after onCreateView.
 */
package com.eldero.android.jssdklib.intent;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.android.product.R;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;

/**
 * 在Cordova webview中显示一个网页的Fragment（栏目中的网页、轻应用）。
 * 参数与JLWebviewActivity的extras相同：URL、TITLE、ISGOBACK、TOP_TYOE（"1"隐藏顶部栏）。
 */
public class WebviewFragment extends Fragment {

    private CordovaWebView cordovaWebView;
    private CordovaInterfaceImpl cordovaInterface;

    /**
     * Arguments go under the keys that onCreateView reads, including the spelling TOP_TYOE.
     */
    public static WebviewFragment newInstance(String url, String title, String isgoback, String toptype) {
        WebviewFragment fragment = new WebviewFragment();
        Bundle args = new Bundle();
        args.putString("URL", url);
        args.putString("TITLE", title);
        args.putString("ISGOBACK", isgoback);
        args.putString("TOP_TYOE", toptype);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jssdk_webview, container, false);
        Bundle args = getArguments();
        // An isGoBack of "1" makes the back button close the activity at once instead of stepping
        // through web history.
        final String isGoBack = args.getString("ISGOBACK");
        // The top bar is hidden only when TOP_TYOE equals "1"; any other value, or null, shows it.
        view.findViewById(R.id.top_rl).setVisibility("1".equals(args.getString("TOP_TYOE")) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.webview_title)).setText(args.getString("TITLE"));
        view.findViewById(R.id.top_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with isGoBack null and two pages in history, the first tap goes back
                // one page and the next finishes the activity; with "1", the first tap finishes
                // it.
                if (!"1".equals(isGoBack) && cordovaWebView.canGoBack()) {
                    cordovaWebView.backHistory();
                } else {
                    getActivity().finish();
                }
            }
        });

        // 插件启动的页面结果、申请的权限结果回到本Fragment，再转给插件
        cordovaInterface = new CordovaInterfaceImpl(getActivity()) {
            @Override
            public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
                // Registering the plugin first lets onActivityResult know which plugin gets the
                // result.
                setActivityResultCallback(command);
                // Starting from the Fragment rather than the Activity sends the result to this
                // Fragment's onActivityResult.
                WebviewFragment.this.startActivityForResult(intent, requestCode);
            }

            @Override
            public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
                // registerCallback returns the request code used for the system request, and that
                // code later maps the result back to the plugin and its own code.
                WebviewFragment.this.requestPermissions(permissions, permissionResultCallbacks.registerCallback(plugin, requestCode));
            }
        };
        ConfigXmlParser parser = new ConfigXmlParser();
        // config.xml supplies the plugin entries and preferences passed to init.
        parser.parse(getActivity());
        SystemWebView webView = view.findViewById(R.id.cordova_webview);
        cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        cordovaWebView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
        // Must follow init, because init creates the plugin manager that is passed here.
        cordovaInterface.onCordovaInit(cordovaWebView.getPluginManager());
        // Downloads started in the page go to another app rather than being fetched inside the
        // WebView.
        webView.setDownloadListener(new FileDownloadListener(getActivity()));
        cordovaWebView.loadUrl(args.getString("URL"));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the plugin registered in startActivityForResult gets its result.
        cordovaInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // A JSONException from a plugin's permission handler is caught and printed, so this
            // callback does not throw.
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the Fragment's resume to the web view and its plugins.
        cordovaWebView.handleResume(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        cordovaWebView.handlePause(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tied to the view rather than the Fragment, so a Fragment whose view is recreated builds
        // a new web view in onCreateView.
        cordovaWebView.handleDestroy();
    }
}
