/*
 * Checks that each info type of a list row opens its own screen. openTopicColumn builds column 710
 * with an article, a web page, a street view, a map, an added topic row and a gallery row. The
 * tests tap each row and check the started intent's target and extras, open the street view and
 * map screens from their intents, and recreate a topic screen to check it keeps one list. open is
 * shared with ArticleTest.
 */
package com.eldero.android.product.info;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLWebviewActivity;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;
import com.eldero.android.product.base.traffic.lbsMap.LBSMapActivity;
import com.eldero.android.product.base.traffic.lbsStreet.LBSStreetActivity;
import com.eldero.android.product.start.StartTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Each info type of a list row opens its own screen (InfoTypeRouter). */
@RunWith(RobolectricTestRunner.class)
public class InfoRoutingTest {

    /** Column 710 (z1 article, z2 web page, z3 street view, z4 map) plus a topic and a gallery row. */
    static ListView openTopicColumn() throws Exception {
        // This class has no @Before, so the helper resets the server itself before changing its
        // data.
        StartTestSupport.startServer();
        JSONArray infos = ApiServer.data().getJSONArray("infos");
        // The topic row is a copy of z1 with a new id, orderid 5, info type "8" and the topic id
        // 720, so it lands as the fifth row.
        JSONObject topic = ApiServer.copy(ApiServer.find("infos", "titleid", "z1"));
        infos.put(topic.put("titleid", "z5").put("orderid", 5).put("infotype", "8").put("ztid", "720").put("zname", "图集专题"));
        JSONObject gallery = ApiServer.copy(ApiServer.find("infos", "titleid", "p2"));
        // The gallery item p2 is copied into column 710 with orderid 6, making it the last row.
        infos.put(gallery.put("resourceid", "710").put("orderid", 6));
        ListView list = InfoListTest.openColumn("710", "4", "").findViewById(R.id.infolist);
        // One header, six items, one footer.
        StartTestSupport.waitFor("rows", () -> list.getAdapter().getCount() == 1 + 6 + 1);
        return list;
    }

    static Intent open(ListView list, int row) {
        InfoListTest.tapRow(list, row);
        // The list's context is the activity hosting it, which is where the tapped row's screen is
        // started.
        return shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
    }

    @Test
    public void everyInfoTypeOpensItsScreen() throws Exception {
        ListView list = openTopicColumn();
        Intent article = open(list, 1);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        Intent web = open(list, 2);
        assertEquals(JLWebviewActivity.class.getName(), web.getComponent().getClassName());
        // A web page row passes its address and title as extras.
        assertEquals("http://www.portal.example/news/z2.html", web.getStringExtra("URL"));
        assertEquals("网页资讯", web.getStringExtra("TITLE"));
        Intent street = open(list, 3);
        assertEquals(LBSStreetActivity.class.getName(), street.getComponent().getClassName());
        // The street view row passes the POI's stored latitude.
        assertEquals(31.3, street.getDoubleExtra("LATITUDE", 0), 1e-9);
        Intent map = open(list, 4);
        assertEquals(LBSMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("示例路2号", map.getStringExtra("ADDRESS"));
        Intent topic = open(list, 5);
        assertEquals(WrapFragmentActivity.class.getName(), topic.getComponent().getClassName());
        // The topic row opens a wrapped list for topic 720, whose id travels in the BUNDLE_ZT
        // bundle.
        assertEquals("720", topic.getBundleExtra("BUNDLE_ZT").getString("ZT_ID"));
        ListView topicList = Robolectric.buildActivity(WrapFragmentActivity.class, topic).setup().get().findViewById(R.id.infolist);
        // Topic 720's list holds the two gallery items between a header and a footer.
        StartTestSupport.waitFor("topic list", () -> topicList.getAdapter().getCount() == 1 + 2 + 1);
        assertEquals("图集二", InfoListTest.rowTitle(topicList, 2, R.id.infolist_item_title));
        Intent gallery = open(list, 6);
        assertEquals(PhotoBrowseActivity.class.getName(), gallery.getComponent().getClassName());
    }

    /** Street view turns the POI into map coordinates; the map shows position and address. */
    @Test
    public void streetViewAndMapOfAPoi() throws Exception {
        ListView list = openTopicColumn();
        LBSStreetActivity street = Robolectric.buildActivity(LBSStreetActivity.class, open(list, 3)).setup().get();
        // The street view shows converted coordinates, differing from the 31.3 latitude the row
        // passed.
        assertEquals("31.293730,120.493590", street.findViewById(R.id.street_view).getContentDescription());
        LBSMapActivity map = Robolectric.buildActivity(LBSMapActivity.class, open(list, 4)).setup().get();
        // The map screen shows the position with one decimal place, together with the stored
        // address.
        assertEquals("纬度：31.2 经度：120.6", ((TextView) map.findViewById(R.id.map_location)).getText().toString());
        assertEquals("示例路2号", ((TextView) map.findViewById(R.id.map_address)).getText().toString());
    }

    /** A topic screen recreated, e.g. on rotation, keeps the restored list and adds no second one. */
    @Test
    public void recreatedTopicKeepsOneList() throws Exception {
        ListView list = openTopicColumn();
        org.robolectric.android.controller.ActivityController<WrapFragmentActivity> topic =
                Robolectric.buildActivity(WrapFragmentActivity.class, open(list, 5)).setup();
        topic.recreate();
        // Advancing by zero runs the tasks the recreation posted, so the child count is read after
        // the restored fragment is in place.
        StartTestSupport.advance(0);
        // wrap_fl holds one child: the list restored after recreation, with no second one added.
        assertEquals(1, ((android.view.ViewGroup) topic.get().findViewById(R.id.wrap_fl)).getChildCount());
    }
}
