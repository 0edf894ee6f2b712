/*
 * Shows a web page from the launching intent inside a Cordova web view, with a title bar for back,
 * refresh and close, and reports visit statistics for it. onCreate sets the layout and then calls
 * super.init(), which runs makeWebView and createViews to bind the layout's web view and install
 * the counting clients; only then does initViews read the extras and wire the buttons. When
 * AppConfig.USE_SDK is set, ConfigLoadTask fetches a key and secret in the background, then loads
 * the page and starts the loading indicator and its 5-second timeout; otherwise the page loads at
 * once. appKey gates every statistics report, requestCount grows with each intercepted navigation,
 * and failingUrl and loadError pass load failures from the web client to the refresh button and
 * the error layout.
 */
package com.eldero.android.product.application.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.BarUtils;
import com.fenghj.android.utilslibrary.DeviceUtils;
import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.RomUtils;
import com.fenghj.android.utilslibrary.SystemUtils;
import com.fenghj.android.utilslibrary.TokenUtils;
import com.eldero.android.common.AppConfig;
import com.eldero.android.common.CommonUtils;
import com.eldero.android.common.LoadingHelper;
import com.eldero.android.jssdklib.intent.StatisticsUtils;
import com.eldero.android.jssdklib.intent.FileDownloadListener;
import com.eldero.android.product.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview统计页
 */
public class JLWebviewCountActivity extends CordovaActivity {

    /**
     * Close button in the title bar; onPageFinished shows it only while the web view has history
     * to go back to.
     */
    private RelativeLayout topCloseLayout;
    private TextView titleView;
    private RelativeLayout errorLayout;
    /**
     * Bound in makeWebView during super.init(); the clients and button handlers all use it, so
     * nothing may touch it before init has run.
     */
    private SystemWebView webView;

    private String url = "";
    private String title = "";
    /**
     * "1" makes the back button close the activity instead of stepping back through the web
     * history.
     */
    private String isGoBack = "";
    /**
     * "1" hides the whole title bar; any other value, including null, shows it.
     */
    private String topType = "";
    /**
     * Once set, the refresh button loads this address instead of reloading the current page.
     */
    private String failingUrl;//加载失败的url
    /**
     * Set by onReceivedError and cleared by refresh; onPageFinished shows the error layout while
     * it is true.
     */
    private boolean loadError = false;

    /**
     * Stays null until ConfigLoadTask fills it; every statistics report is skipped while it is
     * null or empty.
     */
    private String appKey;
    private String secret;
    private String appId = "";
    private String deviceId;
    private String deviceCode;
    private String startTime = "";
    /**
     * Starts at 1 for the first page, and each intercepted navigation adds one; two link taps give
     * 3 in the report made at onDestroy.
     */
    private int requestCount = 1;

    private boolean errorReported = false;//是否统计过错误
    private boolean notFoundReported = false;//是否统计过404错误
    private boolean serverErrorReported = false;//是否统计过服务器错误

    private View statusBarPlace;//状态栏占位View

    private LoadingHelper loadingHelper;
    private Timer timeoutTimer;//定时器，处理超时

    /**
     * Created on the main thread, so the timer's message and whatever LoadingHelper posts through
     * it are handled on the UI thread.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 123://超时
                    // Stopping the indicator and cancelling the timer here ends the wait;
                    // java.util.Timer.cancel can be called more than once with no effect after the
                    // first.
                    if(loadingHelper != null){
                        loadingHelper.stop();
                    }
                    if(timeoutTimer != null){
                        timeoutTimer.cancel();
                    }
                    break;
                case 456:
                    if(loadingHelper != null){
                        loadingHelper.stop();
                    }
                    if(timeoutTimer != null){
                        timeoutTimer.cancel();
                    }
                    // Reads the "city" string from the message data, empty when absent, and sends
                    // it with the device identifiers and start time.
                    Bundle bundle = msg.getData();
                    JSONObject cityJson = new JSONObject();
                    try {
                        cityJson.put("cityName",bundle.getString("city", ""));

                        String cityName =  bundle.getString("city", "");
                        if("".equals(cityName)){
                            Toast.makeText(JLWebviewCountActivity.this, "", Toast.LENGTH_SHORT).show();
                        }

                        StatisticsUtils.report(getApplicationContext(), "", appKey, secret, appId, cityName, "",
                                deviceId, deviceCode, "", "", startTime, "", "", "", "");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The extra keys must match those read in initViews exactly, including "TOP_TYOE" as spelled.
     */
    public static void start(Activity act, String url, String title, String isGoBack, String topType) {
        Intent intent = new Intent();
        intent.setClass(act, JLWebviewCountActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("ISGOBACK", isGoBack);
        intent.putExtra("TOP_TYOE", topType);
        act.startActivity(intent);
    }

    /**
     * 启动LoadingHelper并开始超时计时
     */
    private void startLoading() {
        // Each call builds a new helper bound to messageHandler; onDestroy releases only the
        // latest one.
        loadingHelper = new LoadingHelper(messageHandler);
        loadingHelper.start();

        //启动定时器，处理超时情况
        timeoutTimer = new Timer();
        // Fires once, 5000 ms later, on the timer's own thread; it only posts message 123 so that
        // the UI work happens on the main thread.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 123;
                messageHandler.sendMessage(msg);
            }
        }, 5000);
    }

    /**
     * 初始化webview页面
     */
    public void initViews() {
        // A missing extra leaves the field null; the "1".equals checks and
        // TextUtils.isEmpty(title) all treat null as not set.
        Intent intent = getIntent();
        if(intent != null){
            url = intent.getStringExtra("URL");
            title = intent.getStringExtra("TITLE");
            isGoBack = intent.getStringExtra("ISGOBACK");
            topType = intent.getStringExtra("TOP_TYOE");
        }

        findViewById(R.id.top_refresh_r1).setVisibility(View.VISIBLE);
        //初始化数据
        startTime = String.valueOf(System.currentTimeMillis());
        appId = CommonUtils.getAppId(getApplicationContext());
        deviceId = DeviceUtils.getDeviceId();
        deviceCode = SystemUtils.getDeviceCode();

        /******************错误页布局***********************/
        errorLayout = (RelativeLayout) findViewById(R.id.error_rl);
        // Inflated without attaching and then added explicitly, so the parent's layout params
        // apply without a second attach.
        View errorView = LayoutInflater.from(this).inflate(R.layout.jssdk_webview_errorview, errorLayout, false);
        errorLayout.addView(errorView);
        /******************错误页布局***********************/

        statusBarPlace = findViewById(R.id.view_status_bar_place);
        ViewGroup.LayoutParams layoutParams = statusBarPlace.getLayoutParams();
        // Sizes the placeholder view to the status bar so the title bar sits below it.
        layoutParams.height = BarUtils.getStatusBarHeight();
        statusBarPlace.setLayoutParams(layoutParams);

        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_rl);
        if ("1".equals(topType)) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
        }

        topCloseLayout = (RelativeLayout) findViewById(R.id.top_close_r1);

        titleView = (TextView) findViewById(R.id.webview_title);
        titleView.setText(title);

        topCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JLWebviewCountActivity.this.finish();
            }
        });

        //刷新页面
        findViewById(R.id.top_refresh_r1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadError = false;

                // With no recorded failure the current page reloads; otherwise the failed address
                // is loaded again.
                if (failingUrl == null || "".equals(failingUrl)) {
                    webView.reload();
                } else {
                    webView.loadUrl(failingUrl);
                }
            }
        });

        //webview回退或退出
        findViewById(R.id.top_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(isGoBack)) {//判断是否直接关闭webview
                    JLWebviewCountActivity.this.finish();
                } else {
                    // Steps back through page history while there is any; on the first page the
                    // activity closes.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        JLWebviewCountActivity.this.finish();
                    }
                }
            }
        });

        // With the SDK on, the page waits for the remote config and only loads once a key arrives;
        // with it off, no key is ever set, so no statistics are reported.
        if(AppConfig.USE_SDK){
            //获取sdk配置
            new ConfigLoadTask(url).execute();
        }else{
            //关闭sdk，直接加载webview
            loadUrl(url);
        }
    }

    @Override
    protected void createViews() {
        // Replaces Cordova's default clients with the counting subclasses; they call super in each
        // override, so Cordova's own handling still runs.
        appView.getView().requestFocusFromTouch();
        //reinitialize the webviewclient
        webView.setWebViewClient(new CountWebViewClient((SystemWebViewEngine)appView.getEngine()));
        //reinitialize the webchromeclient
        webView.setWebChromeClient(new CountChromeClient((SystemWebViewEngine)appView.getEngine()));

        webView.setDownloadListener(new FileDownloadListener(JLWebviewCountActivity.this));
    }

    @Override
    protected CordovaWebView makeWebView() {
        // Uses the web view from the layout rather than creating one, so setContentView must come
        // before super.init().
        webView = ((SystemWebView)findViewById(R.id.cordova_webview));
        webView.getSettings().setUseWideViewPort(true);//将图片调整到适合WebView的大小
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        //WebView禁用密码保存
        webView.getSettings().setSavePassword(false);
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The user-agent preference is set before init so the engine built there picks it up.
        super.onCreate(savedInstanceState);
        preferences.set("AppendUserAgent", "eldero_1.4.2");
        setContentView(R.layout.jssdk_webview);

        super.init();
        initViews();

        // From KitKat on the placeholder is tinted with the title bar color; earlier versions hide
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            BarUtils.initStatusBar(this);
            int statusBarColor=R.color.jssdk_layout_top;
            int color = android.support.v4.content.ContextCompat.getColor(this, statusBarColor);
            // A white bar needs dark status bar text; each vendor ROM has its own call, stock
            // Android needs M or later, and otherwise the bar turns light gray so white text stays
            // readable.
            if (color == Color.WHITE) {
                if (RomUtils.isPrimaryVendorRom()) {
                    BarUtils.setPrimaryVendorDarkText(this, true);
                } else if (RomUtils.isSecondaryVendorRom()) {
                    BarUtils.setSecondaryVendorDarkText(this, true);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    BarUtils.setDarkText(this, true);
                } else {
                    //如果不支持设置状态栏字体变色，则使用浅灰色状态栏
                    color = Color.LTGRAY;
                }
            }
            if(statusBarPlace != null){
                statusBarPlace.setBackgroundColor(color);
            }

        } else {
            if(statusBarPlace != null){
                statusBarPlace.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the timer and releases the loader so neither posts to a destroyed activity, then
        // sends the closing report with requestCount and the start and end times.
        super.onDestroy();
        if(timeoutTimer != null){
            timeoutTimer.cancel();
        }
        if(loadingHelper != null){
            loadingHelper.release();
        }

        if(appKey != null && !"".equals(appKey)){
            StatisticsUtils.report(getApplicationContext(), "", appKey, secret, appId, "", "", "", "", "", "" + requestCount,
                    startTime, String.valueOf(System.currentTimeMillis()), "", "", "");
        }
    }

    /****************************CordovaWebView设置**************************************************/
    private class CountWebViewClient extends SystemWebViewClient {
        CountWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Error layout visibility follows loadError for the page that just finished.
            super.onPageFinished(view, url);

            if(loadError){
                errorLayout.setVisibility(View.VISIBLE);
            }else{
                errorLayout.setVisibility(View.GONE);
            }

            // The close button and title updates below need the web view.
            if(view == null){
                return;
            }
            if (view.canGoBack()) {
                topCloseLayout.setVisibility(View.VISIBLE);
            } else {
                topCloseLayout.setVisibility(View.GONE);
            }

            //没有传入标题取网页标题
            if(TextUtils.isEmpty(title)){
                titleView.setText(view.getTitle());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Stores the address on the activity, where the refresh button reads it.
            JLWebviewCountActivity.this.failingUrl = failingUrl;
            loadError = true;

        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            LogUtils.print("==statusCode==" + errorResponse.getStatusCode());
        }


        /**
         * 处理页面内链接跳转
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String urlstr) {
            // Counted before any branch, so links that are swallowed or handed to other apps also
            // raise the count.
            requestCount = requestCount + 1;
            // Turns the link into an intent and clears its component and selector and adds
            // BROWSABLE, so it resolves through the browsable category and not a component named
            // in the URI; true keeps the web view from loading it.
            if (urlstr.contains("alipays:")) {
                try {
                    Intent intent = null;
                    intent = Intent.parseUri(urlstr,
                            Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // After the confirmation dialog is shown the method does not return here but falls
            // through to the super call at the end.
            if (urlstr.endsWith("") || urlstr.endsWith(".doc") ||
                    urlstr.endsWith("") || urlstr.endsWith(".pdf") ||
                    urlstr.endsWith("") || urlstr.endsWith("")
                    || urlstr.endsWith("") || urlstr.endsWith("")
                    || urlstr.endsWith(".zip")) {//下载文件
                new android.support.v7.app.AlertDialog.Builder(JLWebviewCountActivity.this).setTitle("是否下载此附件？").setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The positive button hands the address to another app through
                        // ACTION_VIEW.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlstr));
                        startActivity(intent);
                    }
                }).setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }else if (urlstr.endsWith("jpg") || urlstr.endsWith("png")){
                // Links ending in jpg or png are consumed and nothing is loaded.
                return true;
            }else if (urlstr.endsWith("/back")) {
                // A link ending in "/back" closes the activity.
                JLWebviewCountActivity.this.finish();
                return true;
            }

            return super.shouldOverrideUrlLoading(view, urlstr);
        }
    }

    private class CountChromeClient extends SystemWebChromeClient {
        private CountChromeClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            //统计标题为错误的请求
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                // Below M, where onReceivedHttpError is not available, error pages are detected by
                // title, each kind at most once; "500 Internal Server Error" matches both checks,
                // since it contains "500" and, lowercased, "error".
                if (!notFoundReported && appKey != null && !"".equals(appKey) && (title.contains("404") || title.toLowerCase().contains("error"))) {
                    StatisticsUtils.report(getApplicationContext(), "", appKey, secret, "",
                            "", "", "", "", "", "", "", "", "", String.valueOf(System.currentTimeMillis()), "");
                    notFoundReported = true;
                    errorReported = true;
                }
                if (!serverErrorReported && appKey != null && !"".equals(appKey) && title.contains("500")) {
                    StatisticsUtils.report(getApplicationContext(), "", appKey, secret, "",
                            "", "", "", "", "", "", "", "", "", String.valueOf(System.currentTimeMillis()), "");
                    serverErrorReported = true;
                    errorReported = true;
                }
            }
        }
    }

    /**
     * Fetches the statistics config off the main thread; the result string reaches onPostExecute,
     * with "false" meaning failure.
     */
    private class ConfigLoadTask extends AsyncTask<String, Void, String>{

        private String encodedUrl;
        public ConfigLoadTask(String pageUrl){
            try {
                this.encodedUrl = URLEncoder.encode(pageUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                this.encodedUrl = pageUrl;
            }
        }
        protected String doInBackground(String... params) {
            try {
                // The same timestamp is sent as uniquecode and used to build the token, so the two
                // fields match.
                long now = System.currentTimeMillis();
                String uuid = TokenUtils.createToken(now+"");

                URL configUrl = new URL(AppConfig.CONFIG_URL);
                HttpURLConnection conn = (HttpURLConnection)configUrl.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");

                conn.setDoOutput(true);
                String body = "appUrl="+encodedUrl+"&udid=863654024080715"
                        +"&uniquecode="+now+"&tokenuuid="+uuid;
                OutputStream os = conn.getOutputStream();

                byte[] bodyBytes = body.getBytes();
                os.write(bodyBytes);

                int responseCode = conn.getResponseCode();
                // Only HTTP 200 yields the body; any other code, and any exception, yields the
                // "false" sentinel.
                if(responseCode == 200){
                    InputStream is = conn.getInputStream();
                    return CommonUtils.streamToString(is);
                }else {
                    return "false";
                }
            }catch(Exception e){

            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);

            // A failed fetch closes the activity, so no page is ever shown without config.
            if("false".equals(result)){
                Toast.makeText(JLWebviewCountActivity.this, "", Toast.LENGTH_SHORT).show();
                JLWebviewCountActivity.this.finish();
                return;
            }

            try {
                JSONObject config = new JSONObject(result);

                // isNull also catches a JSON null value, so the field keeps its previous value
                // rather than taking the text "null".
                if(!config.isNull("key")){
                    appKey = config.optString("key", "");
                }
                if(!config.isNull("secret")){
                    secret = config.optString("secret", "");
                }

                if(!config.isNull("modules")){
                    JSONArray modules = config.optJSONArray("modules");
                    if(modules != null && modules.length() > 0){
                        for(int i = 0; i < modules.length(); i++){
                            JSONObject module =  modules.getJSONObject(i);
                        }
                    }
                }

                // A config without a key closes the activity; with one the page loads and the
                // loading indicator with its timeout starts.
                if(TextUtils.isEmpty(appKey)){
                    Toast.makeText(JLWebviewCountActivity.this, "", Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    loadUrl(url);
                    startLoading();
                }

            } catch (JSONException e) {
                // A malformed body is only logged; no page is loaded and the activity stays open.
                e.printStackTrace();
            }
        }
    }
}
