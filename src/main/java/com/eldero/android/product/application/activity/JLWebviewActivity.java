/*
 * Hosts a Cordova SystemWebView that loads a URL passed in the launch intent, under a top bar with
 * back, close, refresh and share controls. onCreate sets a user-agent preference and the layout.
 * Cordova's init then builds the web view through makeWebView and configures it in createViews,
 * and after that initView reads the extras and loads the page. CustomWebViewClient ties the page
 * to the bar: onReceivedError records loadError and failingUrl, onPageFinished shows the error
 * layout and close button from them, and refresh clears the flag and retries. Payment links,
 * attachments, image URLs and a /back suffix are handled before the web view navigates.
 */
package com.eldero.android.product.application.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.ImageUtils;
import com.fenghj.android.utilslibrary.RomUtils;
import com.fenghj.android.utilslibrary.SDCardUtils;
import com.fenghj.android.utilslibrary.StatusBarUtils;
import com.eldero.android.jssdklib.intent.FileDownloadListener;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ui.SharePopup;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class JLWebviewActivity extends CordovaActivity {

    /**
     * initView overwrites these from the extras, so each becomes null if its extra was absent. A
     * value of "1" in isGoBack makes back close the screen directly, and "1" in topType hides the
     * top bar.
     */
    private String url = "";
    private String title = "";
    private String isGoBack = "";
    private String topType = "";
    private SystemWebView webView;
    private RelativeLayout errorLayout;
    /**
     * Set by onReceivedError and read by onPageFinished to decide whether errorLayout shows. The
     * refresh button clears it before retrying.
     */
    private boolean loadError = false;
    /**
     * The last URL reported as failing. While it is non-empty, refresh loads it instead of
     * reloading the current page.
     */
    private String failingUrl;
    private SharePopup shareHelper;
    private SharePopup.RefreshListener shareCallback = new SharePopup.RefreshListener() {
        @Override
        public void onRefresh() {

        }

    };
    private RelativeLayout closeButton;
    private TextView titleView;
    private View statusBarPlace;
    /**
     * Decoded only when the share file is missing, and recycled in onDestroy.
     */
    private Bitmap logoBitmap;

    private String shareDir;

    /**
     * Writes default.png into the share folder under the public Pictures directory once; later
     * calls find the file and skip decoding. inSampleSize 3 decodes the logo at a third of its
     * width and height, about a ninth of the pixels. Any failure is printed and ignored, and the
     * share path is still used afterwards.
     */
    private void prepareShareLogo() {
        try {
            shareDir = SDCardUtils.getPublicDirectoryPath(Environment.DIRECTORY_PICTURES) + "/share/";
            if (!FileUtils.isFileExists(shareDir + "default.png")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 3;
                logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.aboutus_logo, options);
                ImageUtils.save(logoBitmap, shareDir + "default.png", Bitmap.CompressFormat.PNG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initView reads each value back under the same key, including the TOP_TYOE spelling, so
     * changing a key on one side alone loses that value.
     */
    public static void start(Activity activity, String url, String title, String isGoBack, String topType) {
        Intent intent = new Intent();
        intent.setClass(activity, JLWebviewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("ISGOBACK", isGoBack);
        intent.putExtra("TOP_TYOE", topType);
        activity.startActivity(intent);
    }

    public void initView() {
        prepareShareLogo();
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("URL");
            title = intent.getStringExtra("TITLE");
            isGoBack = intent.getStringExtra("ISGOBACK");
            topType = intent.getStringExtra("TOP_TYOE");
        }

        // Only the 政务信息 title gets the refresh button and the alternate share icon.
        if ("政务信息".equals(title)) {
            findViewById(R.id.top_share_r1).setVisibility(View.GONE);
            findViewById(R.id.im_top_share).setBackgroundResource(R.drawable.cdvshare);
            findViewById(R.id.top_refresh_r1).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.top_share_r1).setVisibility(View.GONE);
            findViewById(R.id.im_top_share).setBackgroundResource(R.mipmap.img_top_right_set);
            findViewById(R.id.top_refresh_r1).setVisibility(View.GONE);
        }

        shareHelper = new SharePopup(this);
        loadUrl(this.url);
        errorLayout = (RelativeLayout) findViewById(R.id.error_rl);

        // The error view is inflated into errorLayout once; after that onPageFinished only toggles
        // the container's visibility.
        View errorView = LayoutInflater.from(this).inflate(R.layout.jssdk_webview_errorview, errorLayout, false);
        errorLayout.addView(errorView);

        this.statusBarPlace = findViewById(R.id.view_status_bar_place);
        // The spacer takes the status bar height because onCreate makes the status bar translucent
        // on KitKat and later. Without it the bar would sit over the content.
        ViewGroup.LayoutParams params = statusBarPlace.getLayoutParams();
        params.height = StatusBarUtils.getStatusBarHeight();
        statusBarPlace.setLayoutParams(params);
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_rl);
        topLayout.setVisibility("1".equals(topType) ? View.GONE : View.VISIBLE);
        this.closeButton = (RelativeLayout) findViewById(R.id.top_close_r1);
        this.titleView = (TextView) findViewById(R.id.webview_title);
        this.titleView.setText(this.title);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JLWebviewActivity.this.finish();
            }
        });

        findViewById(R.id.top_refresh_r1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag first lets the next onPageFinished hide the error layout,
                // unless onReceivedError fires again.
                loadError = false;

                if (failingUrl != null && !"".equals(failingUrl)) {
                    webView.loadUrl(failingUrl);
                } else {
                    webView.reload();
                }

            }
        });

        findViewById(R.id.top_share_r1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("政务信息".equals(title))
                    shareHelper.show("示例门户", url, shareDir + "default.png", shareCallback);
                else
                    shareHelper.show(title, url, shareDir + "default.png", shareCallback);
            }
        });

        findViewById(R.id.top_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With isGoBack "1", back always closes the screen. Otherwise it walks back
                // through the web history and closes only when none is left.
                if ("1".equals(isGoBack)) {
                    finish();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void createViews() {
        // Cordova's init calls this right after makeWebView, so webView is already assigned here.
        // Downloads started by the page go to FileDownloadListener.
        appView.getView().requestFocusFromTouch();
        webView.setWebViewClient(new CustomWebViewClient((SystemWebViewEngine) appView.getEngine()));
        webView.setDownloadListener(new FileDownloadListener(this));
    }

    @Override
    protected CordovaWebView makeWebView() {
        webView = (SystemWebView) findViewById(R.id.cordova_webview);
        webView.getSettings().setUseWideViewPort(true);//一个页面适配大小
        webView.getSettings().setLoadWithOverviewMode(true);//以概览模式打开网页
        // Saving passwords typed into pages is turned off.
        webView.getSettings().setSavePassword(false);
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    /**
     * 自定义WebView的WebViewClient
     */
    private class CustomWebViewClient extends SystemWebViewClient {
        CustomWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // An error at any point during the load leaves loadError set, so the finished page
            // stays covered by the error view until refresh clears the flag.
            if (loadError) {
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.GONE);
            }

            if (view != null) {
                // Close appears only when there is history to go back through.
                if (view.canGoBack()) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }
                // The page's own title fills the bar only when no title was passed in (null or
                // empty).
                if (TextUtils.isEmpty(title)) {
                    titleView.setText(view.getTitle());
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Stores the URL for the refresh button and marks the load as failed for
            // onPageFinished.
            JLWebviewActivity.this.failingUrl = failingUrl;
            loadError = true;

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Payment-app links are handed to Android as intent URIs, with no fixed component or
            // selector and the BROWSABLE category. These links are always consumed, even when
            // parsing or launching fails.
            if (url.contains("alipays:")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Attachments are matched by exact suffix, so a query string after the extension, as
            // in a.pdf?x=1, does not match. The method does not wait for the dialog; it returns
            // the parent client's decision at once, and a later confirmation hands the URL to
            // another app through ACTION_VIEW.
            if (url.endsWith(".xls") ||
                    url.endsWith(".doc") ||
                    url.endsWith(".ppt") ||
                    url.endsWith(".pdf") ||
                    url.endsWith(".xlsx") ||
                    url.endsWith(".docx") ||
                    url.endsWith(".pptx") ||
                    url.endsWith(".rar") ||
                    url.endsWith(".zip")) {
                new android.support.v7.app.AlertDialog.Builder(JLWebviewActivity.this)
                        .setTitle("是否下载此附件？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                return super.shouldOverrideUrlLoading(view, url);
            }
            // The check has no dot, so both a.png and /png match. Such URLs are consumed, and the
            // web view does not navigate to them.
            if (url.endsWith("jpg") || url.endsWith("png")) {
                return true;
            }
            // A page can close this screen by navigating to any URL ending in /back.
            if (url.endsWith("/back")) {
                finish();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set after super.onCreate has loaded the preferences and before init builds the web view,
        // so the engine can pick up the user-agent suffix.
        preferences.set("AppendUserAgent", "webapp_1.4.2");
        // The layout must be in place before init, because makeWebView looks up cordova_webview in
        // it.
        setContentView(R.layout.jssdk_webview);
        super.init();
        initView();//绑定控件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(this);
            // When the bar colour is white, the status bar text must be dark to stay readable. The
            // ROM-specific helpers from RomUtils handle their systems, Android M and later use the
            // standard call, and other older systems get a light grey spacer instead.
            int statusColor = ContextCompat.getColor(this, R.color.jssdk_layout_top);
            if (statusColor == Color.WHITE) {
                if (RomUtils.isMIUI()) {
                    StatusBarUtils.setMIUIStatusBarDarkText(this, true);
                } else if (RomUtils.isFlyme()) {
                    StatusBarUtils.setFlymeStatusBarDarkText(this, true);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StatusBarUtils.setStatusBarDarkText(this, true);
                } else {
                    statusColor = Color.LTGRAY;
                }
            }
            if (this.statusBarPlace != null) {
                this.statusBarPlace.setBackgroundColor(statusColor);
            }
        } else {
            // Below KitKat the status bar is not translucent, so the spacer is hidden.
            if (this.statusBarPlace != null) {
                this.statusBarPlace.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the logo only if prepareShareLogo decoded it during this run; the saved file stays
        // on disk.
        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            logoBitmap.recycle();
            logoBitmap = null;
        }
        System.gc();
    }
}
