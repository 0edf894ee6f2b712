/*
 * Checks the answers a page and the user get when a JS SDK call cannot go ahead: no network, a
 * server that refuses, a cancelled picker or camera, a denied permission, no logged-in user, or
 * bad face-check replies. It builds on the WebTestSupport fixture of a container page and its
 * bridge. Two helpers run the picker and camera flows so each test can focus on the failure. Route
 * and data changes to the stub ApiServer are made inside the test, and swapped routes are restored
 * in finally.
 */
package com.eldero.android.product.web;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eldero.android.product.application.mvp.CDVHumanFace;
import com.eldero.android.product.start.StartTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What page and user get when the network, login, a permission or the server says no. */
@RunWith(RobolectricTestRunner.class)
public class WebErrorPathsTest extends WebTestSupport {

    /**
     * Runs chooseImage up to the selector's result with one small picture and returns the callback
     * id without waiting, so callers decide whether the answer is immediate or asynchronous.
     */
    private String chooseOnePicture() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        String id = page.exec("ChooseImage", "chooseImage", 300);
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(picture(file("x.jpg"), 80, 60).getPath()));
        shadowOf(activity).receiveResult(pick(2).intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        return id;
    }

    @Test
    public void uploadOfflineOrRefusedIsReportedToTheUser() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network means offline for the plugin.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String id = chooseOnePicture();
        assertEquals("网络连接异常！", ShadowToast.getTextOfLatestToast());
        // Offline, the upload is never sent: the server saw no uploadfile.do request, and the
        // answer is already there without waiting.
        assertNull(ApiServer.lastRequest("uploadfile.do"));
        assertEquals("Fs网络连接异常！", page.result(id));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Replacing the server's secret for YOUR_APP_ID makes it refuse the app's upload although
        // the network is back.
        ApiServer.data().getJSONObject("jssdk").getJSONObject("signsecrets").put("YOUR_APP_ID", "ROTATED");
        id = chooseOnePicture();
        // The refusal arrives asynchronously, so the test waits for the toast before reading the
        // answer.
        StartTestSupport.waitFor("refusal", () -> "图片保存到云端失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Fs图片保存到云端失败！", page.result(id));
    }

    @Test
    public void cancelledPickersAreAnswered() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        String id = page.exec("ChooseImage", "chooseVideoAndPic");
        // A cancelled chooser answers with result cancel and a message rather than an error
        // callback.
        shadowOf(activity).receiveResult(pick(1).intent, Activity.RESULT_CANCELED, null);
        JSONObject answer = new JSONObject(page.result(id));
        assertEquals("cancel 用户已取消", answer.getString("result") + " " + answer.getString("message"));

        login("u1001");
        id = page.exec("CDVHumanFace", "faceAuth");
        // Cancelling the camera also answers with result cancel, after login granted what the face
        // check needs.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", new JSONObject(page.result(id)).getString("result"));
    }

    @Test
    public void deniedPermissionsStartNothing() throws Exception {
        // CALL_PHONE is not granted here, so callPhone has to ask, and the denied answer is
        // delivered as the system would.
        page.exec("Communication", "callPhone", "043188886666");
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("无法获取权限", ShadowToast.getTextOfLatestToast());
        assertNotEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction());

        // With location denied, getLocation never gets a fix and ends with an error answer after
        // its wait runs out.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        String id = page.exec("GetLocation", "getLocation");
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("Fs定位超时", page.await(id));
    }

    @Test
    public void loggedOutOrBadFaceauthRepliesAreAnswered() throws Exception {
        // With no user logged in the face check answers with a message before any photo is
        // uploaded.
        login(null);
        assertEquals("用户未登记人脸", new JSONObject(takeFacePhoto()).getString("message"));
        login("u1001");
        String path = "/portal/interfaces/faceauth.do";
        // The real faceauth handler is saved because ApiServer.ROUTES is static; the finally block
        // puts it back for later tests.
        ApiServer.Handler real = ApiServer.ROUTES.get(path);
        try {
            // An HTTP error body gives an error answer; only the F prefix is checked.
            ApiServer.route(path, r -> ApiServer.Response.text(502, "Bad Gateway"));
            assertTrue(takeFacePhoto().startsWith("F"));
            // A 200 reply whose body is plain text is passed to the page as an error whose text is
            // that body.
            ApiServer.route(path, r -> ApiServer.Response.text(200, "维护中"));
            assertEquals("Fs维护中", takeFacePhoto());
        } finally {
            ApiServer.route(path, real);
        }
    }

    /**
     * Runs faceAuth through the camera step with a fresh photo in CDVHumanFace.imageFile and waits
     * for the answer.
     */
    private String takeFacePhoto() throws Exception {
        String id = page.exec("CDVHumanFace", "faceAuth");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        picture(CDVHumanFace.imageFile, 640, 480);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return page.await(id);
    }
}
