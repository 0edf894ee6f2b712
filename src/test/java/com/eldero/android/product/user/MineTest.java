/*
 * Opens the mine page the way the app does: a channel of type "3" is opened from the home activity
 * through WrapFragmentActivity.openChannel. The tests then drive the page's entries, avatar
 * upload, logout, the settings screen, the feedback list and sharing against ApiServer. setUp
 * keeps the page's controller, activity and decor view in fields that every test uses. Screens the
 * page starts are built from the Intent it fired, taken with next. Loss of network is simulated by
 * setting the ConnectivityManager's active network to null and then restoring the NetworkInfo
 * saved beforehand.
 */
package com.eldero.android.product.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLHmeActivity;
import com.eldero.android.product.application.activity.OpinionActivity;
import com.eldero.android.product.application.activity.SettingActivity;
import com.eldero.android.product.application.activity.ShareUsActivity;
import com.eldero.android.product.application.adapter.OpinionAdapter;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.favorite.activity.FavoriteActivity;
import com.eldero.android.product.base.indexFrame.mvp.ChannelResponse;
import com.eldero.android.product.base.message.activity.MessageActivity;
import com.eldero.android.product.base.subscribe.activity.SubscribeMyListActivity;
import com.eldero.android.product.base.user.UserLoginActivity;
import com.eldero.android.product.base.user.model.UserManager;
import com.eldero.android.product.start.StartTestSupport;
import com.eldero.android.product.web.WebTestSupport;
import com.fenghj.android.utilslibrary.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stubserver.ApiServer;

import static com.eldero.android.product.user.UserTestSupport.next;
import static com.eldero.android.product.user.UserTestSupport.opens;
import static com.eldero.android.product.user.UserTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** The mine page as FragmentFactory gives it for a channel of another type; its settings; feedback; sharing. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Kept so that pause().resume() can stand for coming back to the page after logging in.
     */
    private ActivityController<WrapFragmentActivity> controller;
    private WrapFragmentActivity page;
    /**
     * The decor view, which text and opens search for the page's views.
     */
    private View root;

    @Before
    public void setUp() {
        UserTestSupport.setUp();
        JLHmeActivity home = Robolectric.buildActivity(JLHmeActivity.class).setup().get();
        ChannelResponse.ChannelEntity channel = new ChannelResponse.ChannelEntity();
        channel.setName("我的");
        channel.setType("3");
        // openChannel starts an activity from the home screen; next(home) takes that Intent, so
        // the page is built with the extras openChannel set.
        WrapFragmentActivity.openChannel(home, channel);
        controller = Robolectric.buildActivity(WrapFragmentActivity.class, next(home)).setup();
        page = controller.get();
        root = page.getWindow().getDecorView();
    }

    @Test
    public void minePageEntriesAvatarAndLogout() throws Exception {
        View logout = page.findViewById(R.id.home_right_logout);
        // While logged out, the logout entry is hidden.
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals(FavoriteActivity.class.getName(), opens(page, root, R.id.mine_myfavor_tv));
        assertEquals(MessageActivity.class.getName(), opens(page, root, R.id.mine_message_tv));
        assertEquals(OpinionActivity.class.getName(), opens(page, root, R.id.mine_feedback_tv));
        // Logged out, the subscriptions entry and the avatar both lead to the login screen.
        assertEquals(UserLoginActivity.class.getName(), opens(page, root, R.id.mine_subscribe_tv));
        assertEquals(UserLoginActivity.class.getName(), opens(page, root, R.id.user_avatar_linear));

        UserTestSupport.loginZhangsan();
        // The page reads the login state on resume, so it is paused and resumed after logging in.
        controller.pause().resume();
        assertEquals(View.VISIBLE, logout.getVisibility());
        assertEquals("张三丰", text(root, R.id.home_right_user_name));
        page.findViewById(R.id.mine_subscribe_tv).performClick();
        Intent subscriptions = next(page);
        assertEquals(SubscribeMyListActivity.class.getName(), subscriptions.getComponent().getClassName());
        // The user id "u1001" from the server's answer is passed to the subscription list as the
        // LOGID_ID extra.
        assertEquals("u1001", subscriptions.getStringExtra("LOGID_ID"));

        // the avatar: camera or album; the album's picture is uploaded, kept and shown, here and in the user tab
        controller.windowFocusChanged(true); // the page in front, as the user taps it
        page.findViewById(R.id.user_avatar_linear).performClick();
        // The avatar dialog offers camera or album; the album button starts a pick for a result.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // A 64x48 picture is returned as the album's result; its width of 64 later tells the new
        // avatar apart from the default image.
        File picture = WebTestSupport.picture(new File(page.getExternalFilesDir(null), "head.jpg"), 64, 48);
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // After the result, the latest dialog is the upload's progress dialog, and its closing
        // marks the end of the upload.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        StartTestSupport.waitFor("upload", () -> !wait.isShowing());
        assertEquals("u1001", ApiServer.store("headpics").get(0).getString("userid"));
        // The server receives the file base64-encoded; decoding it and comparing the bytes shows
        // the picture arrived unchanged.
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                Base64.getDecoder().decode(ApiServer.store("headpics").get(0).getString("file")));
        assertEquals(64, ((BitmapDrawable) ((ImageView) root.findViewById(R.id.mine_user_avatar)).getDrawable()).getBitmap().getWidth());
        // Opening the user tab builds a new home activity, so the wait below also shows that the
        // new avatar was kept and not only held by this page.
        View tab = UserTestSupport.openUserTab().getView();
        ImageView head = tab.findViewById(R.id.head_view);
        // the tab's refresh of the user lands before the logout (a later one stores the user again)
        StartTestSupport.waitFor("user tab's avatar and user", () -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 64 && tab.findViewById(R.id.im_edit).getVisibility() == View.VISIBLE);

        // Logout asks for confirmation first; the positive button carries it out.
        logout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the page one short step to update its views after the logout.
        StartTestSupport.advance(10);
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals("立即登录", text(root, R.id.home_right_user_name));
        // A null user info means that no user is stored any more.
        assertNull(new UserManager().getUserInfo());
    }

    /** Push through the XG push stand-in (offline it can't register), save-data mode and font size. */
    @Test
    public void settingsPushSaveDataAndFontSize() {
        // The settings entry starts SettingActivity, which is built from the Intent it fired.
        page.findViewById(R.id.mine_setting_tv).performClick();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, next(page)).setup().get();
        ImageView push = screen.findViewById(R.id.push_chooseimg);
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the real network can be restored after the offline step.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, turning push on fails and the toast reports it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        push.performClick();
        StartTestSupport.advance(10);
        assertEquals("推送开启失败", getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        push.performClick();
        StartTestSupport.advance(10);
        assertEquals("推送已开启", getTextOfLatestToast());
        assertTrue(SPUtils.getInstance().getBoolean("issetting_pushopen", false));
        push.performClick();
        StartTestSupport.advance(10);
        assertEquals("推送已关闭", getTextOfLatestToast());
        assertFalse(SPUtils.getInstance().getBoolean("issetting_pushopen", true));

        ImageView saveData = screen.findViewById(R.id.saveflow_chooseimg);
        saveData.performClick();
        assertTrue(SPUtils.getInstance().getBoolean("issetting_saveflowopen", false));
        // The checkbox image must come from the checkbox_setting_on drawable once save-data mode
        // is on.
        assertEquals(R.drawable.checkbox_setting_on, shadowOf(saveData.getDrawable()).getCreatedFromResId());

        TextView large = screen.findViewById(R.id.da);
        large.performClick();
        // Tapping the large-font option stores position 0 under font_pos, where a missing key
        // would read as 1, and the chosen option turns white.
        assertEquals(0, SPUtils.getInstance().getInt("font_pos", 1));
        assertEquals(screen.getColor(R.color.white), large.getCurrentTextColor());
    }

    private static String row(OpinionAdapter adapter, ListView list, int position, int id) {
        // Builds the row view straight from the adapter with the list as parent, so its text can
        // be read without any layout pass.
        return text(adapter.getView(position, null, list), id);
    }

    @Test
    public void feedbackListLoadMoreAndSubmit() {
        OpinionActivity screen = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.infolist);
        // The list has a load-more footer, so its adapter is a HeaderViewListAdapter around the
        // OpinionAdapter; counts come from the wrapped adapter so that the footer is not counted.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        OpinionAdapter adapter = (OpinionAdapter) rows.getWrappedAdapter();
        // The first page holds 10 items, newest first, so row 0 is item 12.
        StartTestSupport.waitFor("list", () -> adapter.getCount() == 10);
        assertEquals("张三丰", row(adapter, list, 0, R.id.opinionlist_item_title));
        assertEquals("　　意见反馈第12条：希望增加更多便民服务。", row(adapter, list, 0, R.id.opinionlist_item_content));

        // load more (a tap on the footer): the page after the last id shown
        rows.getView(rows.getCount() - 1, null, list).performClick();
        // The first page held ids 12 down to 3; the next page brings the two remaining items, so
        // the count goes from 10 to 12.
        StartTestSupport.waitFor("more", () -> adapter.getCount() == 12);
        // The request's id parameter is the last id shown, "3".
        assertEquals("3", ApiServer.lastRequest("feedback/list.do").param("id"));

        EditText content = screen.findViewById(R.id.et_opinion);
        EditText contact = screen.findViewById(R.id.et_contact);
        screen.findViewById(R.id.im_submit).performClick();
        // Empty content is refused with a toast before the contact is checked.
        assertEquals("请输入反馈内容", getTextOfLatestToast());
        content.setText("希望增加夜间办理");
        contact.setText("1380000");
        screen.findViewById(R.id.im_submit).performClick();
        // A 7-digit contact is neither a full phone number nor an email address, so it is refused;
        // the null last request below shows that nothing was uploaded.
        assertEquals("请输入正确的手机号或邮箱", getTextOfLatestToast());
        assertNull(ApiServer.lastRequest("uploadfeed.do"));

        contact.setText("13800000001");
        screen.findViewById(R.id.im_submit).performClick();
        // After a successful submit, the list reloads from the first page: it is back to 10 items,
        // with the new feedback, id 13, on top.
        StartTestSupport.waitFor("refreshed", () -> adapter.getCount() == 10 && adapter.getItems().get(0).getId().equals("13"));
        assertEquals("提交成功", getTextOfLatestToast());
        assertEquals("13800000001", ApiServer.store("feedback").get(0).optString("contact"));
        assertEquals("　　希望增加夜间办理", row(adapter, list, 0, R.id.opinionlist_item_content));
    }

    @Test
    public void shareTheAppAndAnArticle() {
        ShareUsActivity us = Robolectric.buildActivity(ShareUsActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) us.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Kept so that assertSame can show that the offline tap recorded no share.
        Map<String, Object> before = OnekeyShare.getLastShare();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        us.findViewById(R.id.tv_share_qq).performClick();
        // Offline, the share tap only shows this toast.
        assertEquals("当前网络不给力,无法进行分享", getTextOfLatestToast());
        assertSame(before, OnekeyShare.getLastShare());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        us.findViewById(R.id.tv_share_qq).performClick();
        Map<String, Object> shared = OnekeyShare.getLastShare();
        // The QQ share carries the platform name and the app's download link.
        assertEquals("QQ", shared.get("platform"));
        assertEquals("http://app.example:8080/download/index.html", shared.get("url"));
        // The chooser appears some time after the share is recorded, so it is polled.
        StartTestSupport.waitFor("share sheet", () -> {
            Intent sheet = next(us);
            return sheet != null && Intent.ACTION_CHOOSER.equals(sheet.getAction());
        });

        // an article (the user tab's banner): its share sheet shares the title and link the server gave
        Intent intent = UserTestSupport.tapBanner(UserTestSupport.openUserTab());
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        View share = article.findViewById(R.id.rl_right_share);
        // The share button becomes visible only once the article has loaded.
        StartTestSupport.waitFor("article", () -> share.getVisibility() == View.VISIBLE);
        share.performClick();
        // The share panel is a window added through the WindowManager rather than a dialog, so it
        // is taken as the last view the shadow window manager holds.
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) article.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // Choosing WeChat Moments must share the article's title and link as the server gave them.
        views.get(views.size() - 1).findViewById(R.id.ll_wechatmoments).performClick();
        shared = OnekeyShare.getLastShare();
        assertEquals("WechatMoments", shared.get("platform"));
        assertEquals("用户中心横幅", shared.get("title"));
        assertEquals("http://www.portal.example/user/banner.html", shared.get("url"));
        // A second later the panel has closed, leaving one view fewer than while it was open.
        StartTestSupport.advance(1000);
        assertEquals(views.size() - 1, windows.getViews().size());
    }
}
