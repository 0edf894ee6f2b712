/*
 * Drives the user tab inside the home activity and the login screen against ApiServer, with each
 * test starting logged out. The tab is reached through openUserTab, which builds a new home
 * activity and selects its fourth bottom tab. UserTestSupport.home holds that activity's
 * controller and is paused and resumed to make the tab read the login state again. Menu actions go
 * through menuDialog, which opens the tab's settings menu, taps one entry and returns the
 * AlertDialog that entry raises.
 */
package com.eldero.android.product.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.user.UserHomeFragment;
import com.eldero.android.product.base.user.UserLoginActivity;
import com.eldero.android.product.base.user.ZhengjianActivity;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.model.UserManager;
import com.eldero.android.product.start.StartTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.ApiServer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.eldero.android.product.user.UserTestSupport.card;
import static com.eldero.android.product.user.UserTestSupport.login;
import static com.eldero.android.product.user.UserTestSupport.next;
import static com.eldero.android.product.user.UserTestSupport.opens;
import static com.eldero.android.product.user.UserTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** The user tab logged out and in; login; clear cache and logout from the tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

    @Before
    public void setUp() {
        UserTestSupport.setUp();
    }

    @Test
    public void userTabShowsTheLoggedInUserCardsBannerAndMenu() {
        UserHomeFragment tab = UserTestSupport.openUserTab();
        View root = tab.getView();
        ViewPager pager = root.findViewById(R.id.auto_viewpager);
        // Logged out, the name field shows the login prompt.
        assertEquals("登录获取更多服务", text(root, R.id.user_name));
        // The social-security card shows its default prompt until a user's cards arrive.
        assertEquals("查询更多社保、医保信息", text(card(pager, "社保卡"), R.id.tv_number));
        root.findViewById(R.id.ll_wodebanjian).performClick();
        // Logged out, ll_wodebanjian only shows a toast; after login the same tap opens a web
        // page.
        assertEquals("尚未登录", getTextOfLatestToast());
        assertEquals(UserLoginActivity.class.getName(), opens(tab.getActivity(), root, R.id.user_name));

        UserTestSupport.loginZhangsan();
        // On resume the tab reloads the user and the cards from the server.
        UserTestSupport.home.pause().resume();
        // Balance and area arrive with the server's answer, so all three values are polled
        // together, with a check that the row exists first.
        StartTestSupport.waitFor("balance", () -> card(pager, "社保卡") != null
                && text(card(pager, "社保卡"), R.id.tv_yue).equals("余额:3256.80")
                && text(card(pager, "社保卡"), R.id.tv_area).equals("长春市"));
        View social = card(pager, "社保卡");
        assertEquals("220*****1234", text(social, R.id.tv_number));
        // A bound card's button is drawn in the jiebang colour.
        assertEquals(ContextCompat.getColor(tab.getActivity(), R.color.jiebang), ((TextView) social.findViewById(R.id.bangding)).getCurrentTextColor());
        // The stored three-character name is shown with its first character masked by "*".
        assertEquals("*三丰", text(root, R.id.user_name));
        // The user level 2 from the server's answer is shown as this level text.
        assertEquals("中级用户 >", text(root, R.id.dengji));

        Intent article = UserTestSupport.tapBanner(tab);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        // The banner opens the article whose info id is u500b1, passed as a parcelable extra.
        assertEquals("u500b1", article.<InfoItem>getParcelableExtra("infoEntity").getInfoId());
        root.findViewById(R.id.ll_wodebanjian).performClick();
        // The web page's address carries the user's id "u1001" as its userid parameter.
        assertEquals("http://appservice.example:8080/govservice/portal/view/banjianlist.html?userid=u1001", next(tab.getActivity()).getStringExtra("URL"));
        assertEquals(ZhengjianActivity.class.getName(), opens(tab.getActivity(), root, R.id.tv_zhengjian_all));
    }

    /** Server down: the default cards stay, and a tap on the banner that never came opens nothing. */
    @Test
    public void serverDownLeavesTheDefaultsAndAnInertBanner() {
        // The server is stopped after the bottom tabs exist but before the user tab is selected,
        // so every request the tab makes fails.
        UserHomeFragment tab = UserTestSupport.openUserTab(ApiServer::stop);
        // Gives the failing requests time to finish before the banner is tapped.
        StartTestSupport.advance(1000);
        tab.getView().findViewById(R.id.im_banner).performClick();
        // A null Intent means the tap on the banner started nothing, since no banner item ever
        // arrived.
        assertNull(next(tab.getActivity()));
        assertEquals("查询更多社保、医保信息", text(card(tab.getView().findViewById(R.id.auto_viewpager), "社保卡"), R.id.tv_number));
        // Restarts the server so that later tests find it running.
        ApiServer.start();
    }

    @Test
    public void loginStoresTheUserTheServerAnswers() {
        UserLoginActivity screen = login("13800000001", "Zs123456");
        StartTestSupport.waitFor("login", screen::isFinishing);
        // The username parameter does not contain the typed phone number, so the value is
        // transformed before it is sent.
        assertFalse(ApiServer.lastRequest("jllogin.do").param("username").contains("13800000001"));
        UserInfo user = new UserManager().getUserInfo();
        // The stored user's id, name and level are those from the server's answer.
        assertEquals("u1001 张三丰 2", user.getUserid() + " " + user.getName() + " " + user.getUserLevel());

        screen.findViewById(R.id.txt_forget_pwd).performClick();
        assertEquals("http://appservice.gov.example:8080/service/portal/view/forgetpsd.html", next(screen).getStringExtra("URL"));
        // Lets time pass so that the register tap is not dropped as a fast repeat of the previous
        // one.
        StartTestSupport.advance(600);
        screen.findViewById(R.id.txt_register).performClick();
        assertEquals("http://appservice.gov.example:8080/service/portal/view/register.html", next(screen).getStringExtra("URL"));
    }

    @Test
    public void emptyLoginFieldAsksForIt() {
        login("", "Zs123456");
        // The name is checked first; an empty password is reported by the second login below.
        assertEquals("请输入用户名", getTextOfLatestToast());
        login("zhangsan", "");
        assertEquals("请输入用户密码", getTextOfLatestToast());
        // A null last request shows that neither empty field led to a login request.
        assertNull(ApiServer.lastRequest("jllogin.do"));
    }

    /** The server's message; the screen stays and can log in again; nobody is stored. */
    @Test
    public void wrongPasswordShowsTheServersMessage() {
        UserLoginActivity screen = login("zhangsan", "Zs000000");
        // Waits for any toast at all, since the server's answer is the first one shown.
        StartTestSupport.waitFor("answer", () -> getTextOfLatestToast() != null);
        assertEquals("密码错误", getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The login button stays clickable, so the user can try again at once.
        assertTrue(screen.findViewById(R.id.btn_user_login).isClickable());
        assertNull(new UserManager().getUserInfo());
    }

    private static AlertDialog menuDialog(View root, int entry) {
        // Opens the tab's settings menu (shezhi) before tapping the given entry in it.
        root.findViewById(R.id.shezhi).performClick();
        root.findViewById(entry).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // Reads the dialog's message through the framework's standard message view id.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void clearCacheThenLogout() throws IOException {
        UserTestSupport.loginZhangsan();
        UserHomeFragment tab = UserTestSupport.openUserTab();
        View root = tab.getView();
        // the tab's refresh of the user lands before the logout (a later one stores the user again)
        StartTestSupport.waitFor("user", () -> text(root, R.id.user_name).equals("*三丰") && root.findViewById(R.id.im_edit).getVisibility() == View.VISIBLE);
        // A 300 KB file in the cache directory makes sure the reported cache size is above zero.
        File cache = new File(tab.getActivity().getCacheDir(), "pages/p1.html");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[300 * 1024]);
        }

        AlertDialog dialog = menuDialog(root, R.id.txt_celaer_app);
        // The size is shown as a decimal number of KB, so only the format is checked.
        assertTrue(message(dialog).matches("当前缓存大小：[0-9.]+KB"));
        // In this dialog it is the negative button that clears the cache; reopening the dialog
        // afterwards shows 0K.
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        StartTestSupport.advance(10);
        assertEquals("当前缓存大小：0K", message(menuDialog(root, R.id.txt_celaer_app)));

        // The change-user entry's positive button logs out.
        menuDialog(root, R.id.txt_change_user).getButton(BUTTON_POSITIVE).performClick();
        StartTestSupport.advance(10);
        assertNull(new UserManager().getUserInfo());
        assertEquals("登录获取更多服务", text(root, R.id.user_name));
        // After logout the card pager shows the default prompt again.
        assertEquals("查询更多社保、医保信息", text(card(root.findViewById(R.id.auto_viewpager), "社保卡"), R.id.tv_number));
    }
}
