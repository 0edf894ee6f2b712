/*
 * Opens articles through the real list routes and checks what infocontent.do fills in: the body
 * HTML loaded into the web view, picture taps that open the photo browser, and attachment links
 * that ask before handing off to a viewer. A column article is checked for the settings' font
 * size, and an empty reply for the message, the retry view and a second request. Each test starts
 * from fresh stub data; openArticle and html are shared with other tests in this package.
 */
package com.eldero.android.product.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;
import com.eldero.android.product.start.StartTestSupport;
import com.fenghj.android.utilslibrary.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Articles from infocontent.do, in ArticleActivity (from a list row) and ArticleFragment (a column). */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /**
     * Prefix that both the article's pictures and its attachment link are built on, so the
     * asserted URLs match what the page hands back.
     */
    private static final String PIC = "http://api.example:8080/jmportal/upload/";

    @Before
    public void setUp() {
        StartTestSupport.startServer();
    }

    /**
     * Opens the column as a common type 4 list without banner. It waits for more than two adapter
     * entries, then runs beforeTap, which can change server data after the list has loaded but
     * before the article is asked for. It taps the row and builds ArticleActivity from the intent
     * that was started.
     */
    static ArticleActivity openArticle(String column, int row, Runnable beforeTap) {
        ListView list = InfoListTest.openColumn(column, "4", "").findViewById(R.id.infolist);
        StartTestSupport.waitFor("rows", () -> list.getAdapter().getCount() > 2);
        beforeTap.run();
        Intent intent = InfoRoutingTest.open(list, row);
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    }

    static String html(WebView web) {
        // The article is put into the web view with loadDataWithBaseURL once infocontent.do
        // replies; the data of that last call is the body under test.
        StartTestSupport.waitFor("article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void articlePicturesAndAttachment() throws Exception {
        ApiServer.find("infos", "titleid", "n2").put("content",
                "<p>要闻第2条的正文。</p><img src=\"" + PIC + "n2a.jpg\"><img src=\"" + PIC + "n2b.jpg\">");
        // Row 2 is the second news item, n2, as the titleid of the article request shows.
        ArticleActivity article = openArticle("140", 2, () -> { });
        WebView web = article.findViewById(R.id.webview);
        String html = html(web);
        assertTrue(html.contains("要闻第2条的正文。") && html.contains(PIC + "n2b.jpg"));
        assertEquals("n2", ApiServer.lastRequest("infocontent.do").param("titleid"));

        // the page's script sends a tap on the second picture as js://webview?arg1=<srcs;>&arg2=<src>&arg3=<source;title>
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "js://webview?arg1=" + PIC + "n2a.jpg;" + PIC + "n2b.jpg;&arg2=" + PIC + "n2b.jpg&arg3=示例门户;要闻第2条");
        PhotoBrowseActivity photos = Robolectric.buildActivity(PhotoBrowseActivity.class,
                shadowOf(article).getNextStartedActivity()).setup().get();
        // "2/2": the tapped source is the second of the two sources listed in arg1.
        assertEquals("2/2", ((TextView) photos.findViewById(R.id.picture_count)).getText().toString());
        assertEquals("要闻第2条", ((TextView) photos.findViewById(R.id.picture_title)).getText().toString());
        // arg3's part before the semicolon is the source and the part after it is the title.
        assertEquals("示例门户", ((TextView) photos.findViewById(R.id.picture_text)).getText().toString());

        // an attachment link asks first, with the size the server reports
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PIC + "guide.pdf");
        StartTestSupport.waitFor("prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title carries the size the stub server reports for the file, formatted with two
        // decimals.
        assertEquals("是否下载此附件(0.00KB)", ((TextView) prompt.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The viewer intent follows the button press asynchronously, so it is peeked for without
        // being consumed before it is read.
        StartTestSupport.waitFor("viewer", () -> shadowOf(article).peekNextStartedActivity() != null);
        Intent view = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PIC + "guide.pdf", view.getDataString());
    }

    @Test
    public void columnArticleUsesTheFontSizeOfTheSettings() {
        // font_pos is set before the column opens, because the zoom values are taken when the page
        // finishes loading.
        SPUtils.getInstance().put("font_pos", 0);
        WrapFragmentActivity column;
        try {
            column = InfoListTest.openColumn("420", "3", "");
        } finally {
            // Set back to 1 in finally, so even a failed open leaves other tests the usual font
            // setting.
            SPUtils.getInstance().put("font_pos", 1); // the settings outlive a test (SPUtils keeps them)
        }
        LinearLayout box = column.findViewById(R.id.webview_linearlayout);
        // The web view is added to this box at run time rather than inflated with the layout, so
        // its arrival is polled.
        StartTestSupport.waitFor("web view", () -> box.getChildCount() == 1);
        WebView web = (WebView) box.getChildAt(0);
        assertTrue(html(web).contains("政策解读：示例办法"));
        // Finishing the page triggers the zoom script; font_pos 0 yields the pair '20px', '32px'.
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        assertEquals("javascript:doZoom('20px', '32px')", shadowOf(web).getLastLoadedUrl());
        // an ordinary link carries no picture arguments: it opens no photo browser
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PIC + "guide.pdf");
        assertNull(shadowOf(column).getNextStartedActivity());
    }

    /** No content for the item: the message, the retry view, and retry asks again. */
    @Test
    public void emptyArticleShowsTheMessageAndRetries() throws Exception {
        // Removing infos after the list loaded but before the tap leaves infocontent.do with
        // nothing to return for the item.
        ArticleActivity article = openArticle("140", 1, () -> ApiServer.data().remove("infos"));
        View retry = article.findViewById(R.id.ll_msg_load_bad);
        StartTestSupport.waitFor("error", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
        // The share button stays hidden when there is no article.
        assertEquals(View.GONE, article.findViewById(R.id.rl_right_share).getVisibility());
        retry.performClick();
        // Two requests: the first open plus the one retry made.
        StartTestSupport.waitFor("retry", () -> ApiServer.requests("infocontent.do").size() == 2);
    }
}
