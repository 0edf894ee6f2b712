package com.eldero.android.product.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.eldero.android.jssdklib.intent.WebviewFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLWebviewActivity;
import com.eldero.android.product.application.activity.JLWebviewCountActivity;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.start.StartTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G1-G3: the two web containers and the web pages in column tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebTestSupport.Places.class)
public class WebContainerTest {

    private static final String APP = "http://appservice.example:8080/apps/weather.html";

    @Before
    public void setUp() {
        StartTestSupport.startServer();
    }

    private static Intent page(Class<? extends Activity> type, String url, String title, String isGoBack) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("URL", url)
                .putExtra("TITLE", title).putExtra("ISGOBACK", isGoBack).putExtra("TOP_TYOE", "0");
    }

    /** G1: page, title, refresh, user agent; alipays and attachment links; back closes. */
    @Test
    public void webviewActivityShowsPageAndItsLinks() {
        JLWebviewActivity activity = Robolectric.buildActivity(JLWebviewActivity.class,
                page(JLWebviewActivity.class, APP, "政务信息", "0")).setup().get();
        WebView webView = activity.findViewById(R.id.cordova_webview);
        assertEquals(APP, shadowOf(webView).getLastLoadedUrl());
        assertEquals("政务信息", ((TextView) activity.findViewById(R.id.webview_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_refresh_r1).getVisibility());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" webapp_1.4.2"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?appId=20000067"));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals("alipays", pay.getData().getScheme());
        assertTrue(pay.hasCategory(Intent.CATEGORY_BROWSABLE));

        String pdf = "http://appservice.example:8080/apps/files/guide.pdf";
        client.shouldOverrideUrlLoading(webView, pdf);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartTestSupport.advance(0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(pdf, view.getDataString());

        activity.findViewById(R.id.top_back_rl).performClick();
        assertTrue(activity.isFinishing());
    }

    /** G2: the page's SDK config, then the page, a location fix and the visit reported to statistics.do. */
    @Test
    public void countActivityReportsTheVisit() throws Exception {
        ActivityController<JLWebviewCountActivity> controller = Robolectric.buildActivity(JLWebviewCountActivity.class,
                page(JLWebviewCountActivity.class, APP, "天气", "0")).setup();
        WebView webView = controller.get().findViewById(R.id.cordova_webview);
        StartTestSupport.waitFor("page", () -> APP.equals(shadowOf(webView).getLastLoadedUrl()));
        assertEquals(APP, ApiServer.lastRequest("sdkconfig.do").param("appUrl"));
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" eldero_1.4.2"));

        WebTestSupport.fix(43.88, 125.35, "长春市");
        List<JSONObject> reports = ApiServer.store("statistics");
        StartTestSupport.waitFor("location report", () -> reports.size() == 1);
        assertEquals("长春市", reports.get(0).getString("city"));
        assertEquals("jmapps-2f8a", reports.get(0).getString("appkey"));

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, APP + "?day=2");
        controller.pause().stop().destroy();
        StartTestSupport.waitFor("visit report", () -> reports.size() == 2);
        assertEquals("2", reports.get(1).getString("requestcount"));
        assertEquals(reports.get(0).getString("starttime"), reports.get(1).getString("starttime"));
    }

    /** G3: a channel's light-app columns become tabs of web pages whose plugins answer through the bridge. */
    @Test
    public void columnTabsShowLightAppPages() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WrapFragmentActivity.class);
        Bundle topic = new Bundle();
        topic.putString("ZT_ID", "220");
        topic.putInt("TYPE", 1);
        WrapFragmentActivity activity = Robolectric.buildActivity(WrapFragmentActivity.class,
                intent.putExtra("BUNDLE_ZT", topic)).setup().get();
        TabLayout tabs = activity.findViewById(R.id.column_tl);
        StartTestSupport.waitFor("columns", () -> tabs.getTabCount() == 2);
        ViewPager pager = activity.findViewById(R.id.column_vp);
        StartTestSupport.advance(0);
        WebviewFragment first = (WebviewFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        WebView webView = first.getView().findViewById(R.id.cordova_webview);
        assertEquals("http://appservice.example:8080/apps/water.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, first.getView().findViewById(R.id.top_rl).getVisibility());
        WebTestSupport.Page page = new WebTestSupport.Page(webView);
        assertEquals("s2g", page.result(page.exec("NetworkType", "getNetworkType")));
    }
}
