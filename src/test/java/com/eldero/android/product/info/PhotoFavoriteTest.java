/*
 * Drives the photo browser and favorites screens against the stub server. Each test opens a
 * gallery row from column 720 the way a tap would, then checks paging, comments, download, share
 * and the collect button. It reads the favorites list back through FavoriteActivity. Favorites
 * live in the xUtils database shared by all tests, so setUp clears the rows marked "f" before each
 * one. openGallery and text are package-level helpers built on InfoListTest and InfoRoutingTest.
 */
package com.eldero.android.product.info;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.favorite.activity.FavoriteActivity;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;
import com.eldero.android.product.start.StartTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stubserver.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo browser in gallery mode (pic.do, infocount.do) and favorites. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFavoriteTest {

    @Before
    public void setUp() throws Exception {
        // Starts the stub server before any screen issues its requests; every test opens a
        // gallery, which calls pic.do.
        StartTestSupport.startServer();
        // the favorites table outlives a test (xUtils keeps the database open)
        x.getDb(MyApplication.daoConfig).delete(InfoItem.class, WhereBuilder.b("mark", "=", "f"));
    }

    /** Opens row n of the gallery column 720 (p1: 3 pictures, p2: 1) as a user taps it. */
    static PhotoBrowseActivity openGallery(int row) {
        // commonType "4" selects the list screen this column is shown in; the rows are read from
        // its infolist view.
        ListView list = InfoListTest.openColumn("720", "4", "").findViewById(R.id.infolist);
        // 1 + 2 + 1 is the two gallery rows plus the list's header and footer entries, so row 1 is
        // gallery p1 and row 2 is p2.
        StartTestSupport.waitFor("rows", () -> list.getAdapter().getCount() == 1 + 2 + 1);
        // InfoRoutingTest.open returns the Intent the tapped row would start; building the
        // activity from it gives it the same extras a real tap passes.
        return Robolectric.buildActivity(PhotoBrowseActivity.class, InfoRoutingTest.open(list, row)).setup().get();
    }

    /**
     * Reads a TextView's current text as a String, so waitFor conditions can compare it with
     * equals.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void galleryPagesCommentsDownloadAndShare() throws Exception {
        // The static debug-log switch is on only while gallery 1 opens; finally turns it back off
        // even if opening throws, so it does not carry into later tests.
        AppConfig.enableDebugLog = true;
        PhotoBrowseActivity photos;
        try {
            photos = openGallery(1);
        } finally {
            AppConfig.enableDebugLog = false;
        }
        // waitFor polls until pic.do has answered: "1/3" is the counter on the first of p1's three
        // pictures.
        StartTestSupport.waitFor("pictures", () -> "1/3".equals(text(photos, R.id.picture_count)));
        StartTestSupport.waitFor("comments", () -> "1".equals(text(photos, R.id.comment_num_txt)));
        assertEquals("第一张", text(photos, R.id.picture_title));
        assertEquals("p1", ApiServer.lastRequest("pic.do").param("titleid"));
        ((ViewPager) photos.findViewById(R.id.picture_viewPager)).setCurrentItem(2);
        assertEquals("3/3", text(photos, R.id.picture_count));
        assertEquals("图集一的第三张", text(photos, R.id.picture_text));

        photos.findViewById(R.id.picture_down).performClick();
        StartTestSupport.waitFor("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至"));
        // The toast text is the fixed prefix followed by the saved path, so cutting the prefix
        // leaves the file to read.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存至".length()));
        // The saved bytes must equal the stub's 32 by 48 image for the third picture, p1c.jpg.
        assertArrayEquals(ApiServer.png("p1c.jpg", 32, 48), Files.readAllBytes(saved.toPath()));

        photos.findViewById(R.id.picture_share).performClick();
        Map<String, Object> share = OnekeyShare.getLastShare();
        assertEquals("图集一", share.get("title"));
        // The shared link must be the downurl field of p1 in the stub data.
        assertEquals(ApiServer.find("infos", "titleid", "p1").getString("downurl"), share.get("url"));
        assertTrue(String.valueOf(share.get("imagePath")).endsWith("/share/p1c.png"));
    }

    @Test
    public void favoritesListNewestFirstAndOpen() {
        openGallery(1).findViewById(R.id.picture_collect).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Moves the clock one second so the two collects get different times; the newest-first
        // order checked below depends on it.
        StartTestSupport.advance(1000);
        openGallery(2).findViewById(R.id.picture_collect).performClick();

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView list = favorites.findViewById(R.id.infolist);
        // Header plus the two favorites; this list has no footer entry.
        assertEquals(1 + 2, list.getAdapter().getCount());
        assertEquals("图集二", InfoListTest.rowTitle(list, 1, R.id.infolist_item_title));
        assertEquals("图集一", InfoListTest.rowTitle(list, 2, R.id.infolist_item_title));
        // Row 2 is the older favorite, gallery 1; its tap must route to the photo browser with the
        // entity inside the PIC_INFO bundle.
        Intent open = InfoRoutingTest.open(list, 2);
        assertEquals(PhotoBrowseActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("p1", ((InfoItem) open.getBundleExtra("PIC_INFO").getParcelable("INFO_ENTITY")).getInfoId());
    }

    /** Uncollect on a reopened gallery empties the favorites; a gallery the server refuses disables the buttons. */
    @Test
    public void uncollectAndGalleryErrorReply() throws Exception {
        // Collects on one activity and uncollects on a fresh one, so the collected state has to
        // come from the database rather than from the first activity's fields.
        openGallery(1).findViewById(R.id.picture_collect).performClick();
        PhotoBrowseActivity again = openGallery(1);
        again.findViewById(R.id.picture_collect).performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // A count of 1 is the header alone, with no favorites left.
        assertEquals(1, ((ListView) favorites.findViewById(R.id.infolist)).getAdapter().getCount());
        assertEquals(View.VISIBLE, ((ListView) favorites.findViewById(R.id.infolist)).getEmptyView().getVisibility());

        // Removing p2's pics from the stub data makes pic.do refuse that gallery.
        ApiServer.find("infos", "titleid", "p2").remove("pics");
        PhotoBrowseActivity refused = openGallery(2);
        StartTestSupport.waitFor("error", () -> "图集不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.findViewById(R.id.picture_down).isEnabled());
        assertFalse(refused.findViewById(R.id.picture_collect).isEnabled());
    }

    /** The gallery's share button shows whatever the debug-log switch says. */
    @Test
    public void galleryShowsShare() {
        assertEquals(View.VISIBLE, openGallery(1).findViewById(R.id.picture_share).getVisibility());
    }

    /** Favorites resumed while empty keep one empty view, and it hides once a favorite exists. */
    @Test
    public void emptyFavoritesResumedKeepOneEmptyView() {
        org.robolectric.android.controller.ActivityController<FavoriteActivity> favorites =
                Robolectric.buildActivity(FavoriteActivity.class).setup();
        // The list's parent holds the list and its empty view; its child count shows whether
        // resumes add views.
        android.view.ViewGroup page = (android.view.ViewGroup) favorites.get().findViewById(R.id.infolist).getParent();
        favorites.pause().resume().pause().resume();
        // Two pause and resume cycles still leave three children; a view added on each resume
        // would raise the count.
        assertEquals(3, page.getChildCount());
        openGallery(1).findViewById(R.id.picture_collect).performClick();
        favorites.pause().resume();
        // Child 2 is the empty view, hidden once gallery 1 is a favorite and the screen resumes.
        assertEquals(View.GONE, page.getChildAt(2).getVisibility());
    }
}
