/*
 * Drives the certificate list and its submit screen through Robolectric against ApiServer, with
 * each test starting from fresh server data and the test user logged in. listBindAndUnbind uses
 * one list for a bind, an unbind and a refused unbind, and re-reads the rows after each server
 * round trip. The other tests build the submit screen directly from a "type" extra and check its
 * input checks, its recovery from failure and what the server stores. Rows are found by their
 * tv_name title through card, so they must have been laid out before any assert reads them.
 */
package com.eldero.android.product.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.user.ZhengjianActivity;
import com.eldero.android.product.base.user.ZhengjiansubmitActivity;
import com.eldero.android.product.start.StartTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static com.eldero.android.product.user.UserTestSupport.card;
import static com.eldero.android.product.user.UserTestSupport.next;
import static com.eldero.android.product.user.UserTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** The certificate list with the balance, unbinding, and binding with its checks. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

    /**
     * Runs before every test, so server stores such as "cards" start empty and index 0 in a store
     * is always the test's own write.
     */
    @Before
    public void setUp() {
        // Resets the server and clears any stored user before logging in again.
        UserTestSupport.setUp();
        UserTestSupport.loginZhangsan();
    }

    /** Lays the list out until the condition holds (rows exist only after a layout pass). */
    private static void waitShown(String what, BooleanSupplier condition) {
        // Each poll first advances the main looper by 20 and then checks; a ListView creates child
        // rows only in a layout pass, so checking without advancing could find no row at all.
        StartTestSupport.waitFor(what, () -> {
            StartTestSupport.advance(20);
            return condition.getAsBoolean();
        });
    }

    /**
     * setup() runs the screen through create, start and resume, so its views exist and its
     * start-up work is already queued.
     */
    private static ZhengjiansubmitActivity submitScreen(Intent intent) {
        return Robolectric.buildActivity(ZhengjiansubmitActivity.class, intent).setup().get();
    }

    private static ZhengjiansubmitActivity submitScreen(String type) {
        // The "type" extra picks the certificate type; this file uses "0", "7" and "3" directly,
        // and a bind of the ID card from the list stores type "4".
        return submitScreen(new Intent(RuntimeEnvironment.getApplication(), ZhengjiansubmitActivity.class).putExtra("type", type));
    }

    @Test
    public void listBindAndUnbind() throws Exception {
        // The controller is kept so that pause().resume() can later stand for coming back to the
        // list from another screen.
        ActivityController<ZhengjianActivity> controller = Robolectric.buildActivity(ZhengjianActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.zhengjainlist);
        // The social-security row and its balance arrive with the server's answer, so the
        // condition tests that the row exists before it reads text from it.
        waitShown("balance", () -> card(list, "社保卡") != null && text(card(list, "社保卡"), R.id.tv_yue).equals("余额:3256.80"));
        assertEquals("长春市", text(card(list, "社保卡"), R.id.tv_area));
        assertEquals("220*****1234", text(card(list, "驾驶证"), R.id.tv_number));
        assertEquals("查询身份信息", text(card(list, "身份证"), R.id.tv_number));

        // bind the ID card: the submit screen shows the name and the ID number, the server keeps it
        card(list, "身份证").findViewById(R.id.bangding).performClick();
        // The bind button starts the submit screen; next takes that Intent, so the screen is built
        // with the extras the list chose.
        ZhengjiansubmitActivity submit = submitScreen(next(controller.get()));
        assertEquals("身份证:", text(submit.getWindow().getDecorView(), R.id.tv_card_name));
        assertEquals("张三丰", text(submit.getWindow().getDecorView(), R.id.submit_name));
        submit.findViewById(R.id.bt_submit).performClick();
        // isFinishing turns true only when a submit succeeds and the screen closes, so this wait
        // ends on the server's answer.
        StartTestSupport.waitFor("bound", submit::isFinishing);
        assertEquals("提交成功", getTextOfLatestToast());
        JSONObject kept = ApiServer.store("cards").get(0);
        // Type, number and name are joined into one string so that a single assert checks all
        // three kept fields.
        assertEquals("4 220102198801011234 张三丰", kept.optString("type") + " " + kept.optString("cardnumber") + " " + kept.optString("name"));
        // The list reloads on resume; without this step the ID card row would still show its
        // unbound prompt.
        controller.pause().resume();
        waitShown("bound ID card", () -> text(card(list, "身份证"), R.id.tv_number).equals("220*****1234"));

        // unbind the driving licence after the confirmation
        card(list, "驾驶证").findViewById(R.id.bangding).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The unbound driving licence row falls back to its prompt text instead of a masked
        // number.
        waitShown("unbound", () -> text(card(list, "驾驶证"), R.id.tv_number).equals("查询个人驾驶证计分信息"));
        assertEquals("解绑成功", getTextOfLatestToast());

        // the ID card was unbound meanwhile on another device: the server refuses, and the toast says so
        ApiServer.store("cards").add(new JSONObject().put("userid", "u1001").put("type", "4").put("removed", true));
        card(list, "身份证").findViewById(R.id.bangding).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the refusal the row shows the same unbound prompt it showed before binding.
        waitShown("refused", () -> text(card(list, "身份证"), R.id.tv_number).equals("查询身份信息"));
        assertEquals("解绑失败", getTextOfLatestToast());
    }

    /** Shorter than the type needs, or a social-security number other than the ID number: a toast, nothing sent. */
    @Test
    public void numberOfTheWrongLengthIsRefused() {
        // Type "0" with a 14-digit number is too short for that type, so the toast appears before
        // any request is made.
        ZhengjiansubmitActivity submit = submitScreen("0");
        ((EditText) submit.findViewById(R.id.edt_number)).setText("22010219880101");
        submit.findViewById(R.id.bt_submit).performClick();
        assertEquals("请输入完整证件号", getTextOfLatestToast());
        // Type "7" takes an 18-digit number, but this one differs from the bound ID number ending
        // in 1234, so it is refused with a different toast.
        submit = submitScreen("7");
        // Lets time pass so that this submit tap is not dropped as a fast repeat of the first one.
        StartTestSupport.advance(600);
        ((EditText) submit.findViewById(R.id.edt_number)).setText("220102198801019999");
        submit.findViewById(R.id.bt_submit).performClick();
        assertEquals("请检查输入的卡号", getTextOfLatestToast());
        // A null last request shows that neither refused tap reached the submit endpoint.
        assertNull(ApiServer.lastRequest("cardsubmit.do"));
    }

    /** Refused by the server (type already bound) or no answer at all: "提交失败" and the buttons work again. */
    @Test
    public void failedSubmitEnablesTheButtonsAgain() {
        // Type "7" is already bound for this user, so the server refuses this submit.
        ZhengjiansubmitActivity submit = submitScreen("7");
        View button = submit.findViewById(R.id.bt_submit);
        button.performClick();
        StartTestSupport.waitFor("refused", () -> "提交失败".equals(getTextOfLatestToast()));
        // Both the submit button and the back button must be enabled again; otherwise the user
        // could neither retry nor leave.
        assertTrue(button.isEnabled() && submit.findViewById(R.id.im_submit_top_back).isEnabled());

        // With the server stopped, the next submit gets no answer at all instead of a refusal.
        ApiServer.stop();
        StartTestSupport.advance(600);
        button.performClick();
        // The button is disabled as soon as the request is sent, and it is enabled again only once
        // the request has failed.
        assertFalse(button.isEnabled());
        StartTestSupport.waitFor("no answer", () -> button.isEnabled());
        assertEquals("提交失败", getTextOfLatestToast());
        // The screen stays open after a failure, so the typed data is not lost.
        assertFalse(submit.isFinishing());
        // Restarts the server so that later tests find it running.
        ApiServer.start();
    }

    /** A military officer's card number holds Chinese characters: the server keeps it as typed. */
    @Test
    public void numberWithChineseCharactersReachesTheServer() {
        // Type "3" accepts a number that mixes Chinese characters and digits; the assert shows it
        // is stored exactly as typed.
        ZhengjiansubmitActivity submit = submitScreen("3");
        ((EditText) submit.findViewById(R.id.edt_number)).setText("南字第012345678号");
        submit.findViewById(R.id.bt_submit).performClick();
        StartTestSupport.waitFor("bound", submit::isFinishing);
        assertEquals("南字第012345678号", ApiServer.store("cards").get(0).optString("cardnumber"));
    }
}
