/*
 * Exercises the screens around web pages without the shared WebTestSupport fixture. Each test
 * starts the stub server, builds its own activity (the plain container, the counting container,
 * the column screen or the image selector) and drives it through views, WebViewClient callbacks
 * and Robolectric shadows. Geocoder lookups go through WebTestSupport.Places, which is why the
 * class config names it. Asynchronous work is awaited with StartTestSupport.waitFor or flushed
 * with StartTestSupport.advance before the state is checked.
 */
package com.eldero.android.product.web;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.eldero.android.jssdklib.intent.WebviewFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLWebviewActivity;
import com.eldero.android.product.application.activity.JLWebviewCountActivity;
import com.eldero.android.product.application.activity.MYMultilmageselectactivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Both web containers, web pages in column tabs, the image selector. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebTestSupport.Places.class)
public class WebContainerTest {

    private static final String APP = WebTestSupport.APPS + "weather.html";

    @Before
    public void setUp() {
        StartTestSupport.startServer();
    }

    /**
     * Both containers read the page address from the URL extra and the header text from TITLE.
     */
    private static Intent page(Class<? extends Activity> type, String url, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("URL", url).putExtra("TITLE", title);
    }

    /** Page, title, refresh, user agent; alipays and attachment links; back. */
    @Test
    public void webviewActivityShowsPageAndItsLinks() {
        JLWebviewActivity activity = Robolectric.buildActivity(JLWebviewActivity.class,
                page(JLWebviewActivity.class, APP, "政务信息")).setup().get();
        WebView webView = activity.findViewById(R.id.cordova_webview);
        assertEquals(APP, shadowOf(webView).getLastLoadedUrl());
        // The page must be reported as loaded; otherwise Cordova's load timeout could replace it
        // with an error during later steps.
        WebTestSupport.loaded(webView);
        assertEquals("政务信息", ((TextView) activity.findViewById(R.id.webview_title)).getText().toString());
        assertTrue(activity.findViewById(R.id.top_refresh_r1).isShown());
        // The container adds its own token to the WebView's default user agent, so only the suffix
        // is checked.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" webapp_1.4.2"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning true means the container handled the alipays link itself, by starting a
        // browsable intent instead of loading it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?appId=20000067"));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertTrue(pay.getDataString().startsWith("alipays:") && pay.hasCategory(Intent.CATEGORY_BROWSABLE));

        String pdf = WebTestSupport.APPS + "guide.pdf";
        // An attachment link opens a confirmation dialog instead of navigating.
        client.shouldOverrideUrlLoading(webView, pdf);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The view intent is only started after posted work runs, so the looper is advanced before
        // it is read.
        StartTestSupport.advance(0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + pdf, view.getAction() + view.getDataString());

        // The header's back button finishes the activity when there is no page history to go back
        // to.
        activity.findViewById(R.id.top_back_rl).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The page's SDK config, the page, a location fix; the visit reported to statistics.do. */
    @Test
    public void countActivityReportsTheVisit() throws Exception {
        ActivityController<JLWebviewCountActivity> controller = Robolectric.buildActivity(JLWebviewCountActivity.class,
                page(JLWebviewCountActivity.class, APP, "天气")).setup();
        WebView webView = controller.get().findViewById(R.id.cordova_webview);
        // The page is loaded only after the container fetches its SDK config, so the test waits
        // for the load and then checks that sdkconfig.do was asked about this exact URL.
        StartTestSupport.waitFor("page", () -> APP.equals(shadowOf(webView).getLastLoadedUrl()));
        assertEquals(APP, ApiServer.lastRequest("sdkconfig.do").param("appUrl"));
        WebTestSupport.loaded(webView);

        // The fix makes the container report a location; the geocoder shadow supplies the city
        // name it sends.
        WebTestSupport.fix(43.88, 125.35);
        List<JSONObject> reports = ApiServer.store("statistics");
        StartTestSupport.waitFor("location report", () -> reports.size() == 1);
        // The first statistics report carries the geocoded city and the app key the server paired
        // with this URL.
        assertEquals("长春市 jmapps-2f8a", reports.get(0).getString("city") + " " + reports.get(0).getString("appkey"));

        // One in-page navigation after the first load makes two page requests, which is the count
        // the final report carries.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, APP + "?day=2");
        // Tearing the activity down through pause, stop and destroy is what sends the visit
        // report.
        controller.pause().stop().destroy();
        StartTestSupport.waitFor("visit report", () -> reports.size() == 2);
        assertEquals("2", reports.get(1).getString("requestcount"));
    }

    /** A topic's light-app columns are tabs of web pages whose plugins answer through the bridge. */
    @Test
    public void columnTabsShowLightAppPages() throws Exception {
        // openZt only starts WrapFragmentActivity on the application, so its intent is taken from
        // there and built by Robolectric.
        WrapFragmentActivity.openZt(RuntimeEnvironment.getApplication(), "220", "生活服务", 1, "push");
        WrapFragmentActivity activity = Robolectric.buildActivity(WrapFragmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TabLayout tabs = activity.findViewById(R.id.column_tl);
        // The column list comes from the server asynchronously; the topic used here has two
        // light-app columns.
        StartTestSupport.waitFor("columns", () -> tabs.getTabCount() == 2);
        ViewPager pager = activity.findViewById(R.id.column_vp);
        // Runs pending work so the pager creates the first fragment and its view before they are
        // read.
        StartTestSupport.advance(0);
        WebviewFragment first = (WebviewFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        WebView webView = first.getView().findViewById(R.id.cordova_webview);
        assertEquals(WebTestSupport.APPS + "water.html", shadowOf(webView).getLastLoadedUrl());
        // 8 is View.GONE: a page shown in a tab has no container header of its own.
        assertEquals(8, first.getView().findViewById(R.id.top_rl).getVisibility());
        WebTestSupport.Page page = new WebTestSupport.Page(webView);
        // A Page works on the tab's WebView exactly as on a container's, so plugins in a fragment
        // answer through the same bridge.
        assertEquals("s2g", page.result(page.exec("NetworkType", "getNetworkType")));

        // a permission asked from the tab's page is answered to its plugin
        page.exec("Communication", "callPhone", "043188886666");
        // The permission is granted only after callPhone has asked, so the answer reaches the
        // plugin through the hosting activity's permission result.
        WebTestSupport.grant(Manifest.permission.CALL_PHONE);
        WebTestSupport.answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void pageWithoutSdkConfigCloses() {
        Activity count = Robolectric.buildActivity(JLWebviewCountActivity.class,
                page(JLWebviewCountActivity.class, "http://cms.example/other.html", "")).setup().get();
        // A URL the server has no SDK config for makes the counting container close itself once
        // the lookup fails.
        StartTestSupport.waitFor("closed", count::isFinishing);
    }

    /** The selector lists the library's pictures, checks up to the limit and returns them. */
    @Test
    public void imageSelectorReturnsCheckedPictures() throws Exception {
        // Three library rows are inserted so the selector has three pictures to list.
        ContentResolver library = RuntimeEnvironment.getApplication().getContentResolver();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            library.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        Cursor rows = library.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null);
        while (rows.moveToNext()) {
            // The rows only hold paths; a real JPEG is written at each so the selector can show
            // them.
            WebTestSupport.picture(new File(rows.getString(0)), 40, 30); // as a camera saves
        }
        MYMultilmageselectactivity activity = Robolectric.buildActivity(MYMultilmageselectactivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MYMultilmageselectactivity.class)
                        .putExtra("max_select_count", 2)).setup().get();
        GridView grid = activity.findViewById(R.id.grid);
        Button commit = activity.findViewById(R.id.commit);
        // Four cells: three pictures plus the camera cell at position 0.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("完成(0/2)", commit.getText().toString());
        // Positions 1 and 3 reach the limit of 2; position 2 is refused with a toast and the
        // counter stays at 2/2.
        for (int position : new int[]{1, 3, 2}) {
            grid.performItemClick(null, position, position);
        }
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(2/2)", commit.getText().toString());
        WebTestSupport.grant(Manifest.permission.CAMERA);
        // With the limit reached, the camera cell starts nothing and shows the same limit toast,
        // making two toasts in all.
        grid.performItemClick(null, 0, 0); // the camera cell keeps the limit
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, ShadowToast.shownToastCount());
        // Tapping 1 unchecks it and tapping 2 checks it, so the selection becomes positions 3 then
        // 2.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        commit.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result lists paths in the order they were checked, so position 3 comes before
        // position 2.
        assertEquals(Arrays.asList(grid.getAdapter().getItem(3), grid.getAdapter().getItem(2)),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
    }
}
