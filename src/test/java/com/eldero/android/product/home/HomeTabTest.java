package com.eldero.android.product.home;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.home.HomeFragment;
import com.eldero.android.product.view.XScrollView;
import com.fenghj.android.utilslibrary.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

import static com.eldero.android.product.start.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** C1: the home tab lays out cates.do's columns by spec; pull to refresh asks again. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.startServer();
    }

    static String texts(GridView grid, int textId) {
        StringBuilder names = new StringBuilder();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.append(((TextView) adapter.getView(i, null, grid).findViewById(textId)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    static String newsTitles(ListView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(i == 0 ? R.id.mytitle : R.id.infolist_item_title);
            titles.append(title == null ? "[more]" : title.getText()).append(' ');
        }
        return titles.toString().trim();
    }

    private static long catesAsked(String cateId) {
        return ApiServer.requests("cates.do").stream().filter(r -> cateId.equals(r.param("cateid"))).count();
    }

    @Test
    public void columnsBySpec() throws Exception {
        HomeFragment home = HomeTestSupport.launchHome();
        Activity activity = home.getActivity();
        GridView affairs = activity.findViewById(R.id.gride_banshi);
        GridView services = activity.findViewById(R.id.service_gride);
        TextView secondNotice = activity.findViewById(R.id.second_gg_title);
        waitFor("services and notices", () -> services.getAdapter() != null && secondNotice.getText().length() > 0);

        assertEquals("cates.do", "100", ApiServer.requests("cates.do").get(0).param("cateid"));
        assertEquals("社保查询 公积金查询 咨询投诉", texts(affairs, R.id.coursename));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_image).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_info).getVisibility());
        assertEquals("110", ApiServer.requests("infolist.do").get(0).param("resourceid"));
        ListView news = activity.findViewById(R.id.lv_jlfirst);
        assertEquals("要闻第1条 要闻第2条 要闻第3条 要闻第4条 要闻第5条 [more]", newsTitles(news));
        assertEquals("通知第1条", ((TextView) activity.findViewById(R.id.frist_gg_title)).getText().toString());
        assertEquals("公开", ((TextView) activity.findViewById(R.id.frist_gg_type)).getText().toString());
        assertEquals("公示第1条", secondNotice.getText().toString());
        assertEquals("公示", ((TextView) activity.findViewById(R.id.second_gg_type)).getText().toString());
        // index column "w1_s1_c1": site s1 kept, its services asked from cates.do
        assertEquals("s1", SPUtils.getInstance().getString("siteid", ""));
        assertEquals("不动产登记 出入境办理", texts(services, R.id.coursename));

        // pull down: the columns and the news are asked again and the new title shows
        JSONObject first = ApiServer.find("infos", "titleid", "n1");
        first.put("titletext", "要闻第1条已更新");
        long asked = catesAsked("100");
        XScrollView scroll = activity.findViewById(R.id.scrollView);
        scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        scroll.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        scroll.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 900, 0));
        scroll.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 900, 0));
        waitFor("refreshed news", () -> newsTitles(news).startsWith("要闻第1条已更新"));
        assertEquals(asked + 1, catesAsked("100"));
    }

    /** No news in the news column: only the "more" row, which still opens all messages. */
    @Test
    public void emptyNewsLeavesTheMoreRow() throws Exception {
        JSONArray infos = ApiServer.data().getJSONArray("infos");
        for (int i = infos.length() - 1; i >= 0; i--) {
            if ("140".equals(infos.getJSONObject(i).getString("resourceid"))) {
                infos.remove(i);
            }
        }
        Activity activity = HomeTestSupport.launchHome().getActivity();
        ListView news = activity.findViewById(R.id.lv_jlfirst);
        assertEquals("[more]", newsTitles(news));
        news.performItemClick(null, 0, 0);
        assertEquals("160", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
    }
}
