package com.eldero.android.product.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.AllMessageActivity;
import com.eldero.android.product.application.activity.JLWebviewActivity;
import com.eldero.android.product.application.activity.JLWebviewCountActivity;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.home.HomeFragment;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.tzgg.TzggActivity;
import com.eldero.android.product.base.user.UserLoginActivity;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.model.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.eldero.android.product.start.StartTestSupport.advance;
import static com.eldero.android.product.start.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C2: what the home tab's banner, news rows, grids and notice block open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTapsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.startServer();
    }

    private Intent opened(Class<?> screen) {
        advance(600);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void tapCell(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void tapsOpenTheirScreens() {
        HomeFragment home = HomeTestSupport.launchHome();
        activity = home.getActivity();
        GridView services = activity.findViewById(R.id.service_gride);
        waitFor("services", () -> services.getAdapter() != null);

        ViewPager banner = activity.findViewById(R.id.banner_info);
        banner.getChildAt(0).performClick();
        InfoItem routed = opened(ArticleActivity.class).getParcelableExtra("infoEntity");
        assertTrue(routed.getInfoId(), routed.getInfoId().startsWith("b"));

        ListView news = activity.findViewById(R.id.lv_jlfirst);
        news.performItemClick(null, 1, 1);
        assertEquals("n2", ((InfoItem) opened(ArticleActivity.class).getParcelableExtra("infoEntity")).getInfoId());
        news.performItemClick(null, 5, 5);
        assertEquals("160", opened(AllMessageActivity.class).getStringExtra("id"));

        GridView affairs = activity.findViewById(R.id.gride_banshi);
        tapCell(affairs, 0);
        assertEquals("http://appservice.example:8080/apps/shebao.html", opened(JLWebviewActivity.class).getStringExtra("URL"));
        // 咨询投诉 asks for login first, then opens with the user's id
        tapCell(affairs, 2);
        opened(UserLoginActivity.class);
        UserInfo user = new UserInfo();
        user.setUserid("u42");
        new UserManager().saveUserInfo(user);
        tapCell(affairs, 2);
        assertEquals("http://appservice.example:8080/apps/zixun.html?userid=u42", opened(JLWebviewActivity.class).getStringExtra("URL"));

        tapCell(services, 1);
        assertEquals("http://appservice.example:8080/apps/churujing.html", opened(JLWebviewCountActivity.class).getStringExtra("URL"));

        activity.findViewById(R.id.tzgg_rel).performClick();
        assertEquals("140", opened(TzggActivity.class).getStringExtra("columid"));
    }
}
