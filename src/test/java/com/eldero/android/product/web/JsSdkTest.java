/*
 * Drives each JS SDK plugin from the page side. Every test inherits a JLWebviewActivity showing a
 * light-app page and a Page that speaks the Cordova bridge. A test calls page.exec with a service
 * and action, plays the platform's part (granting permissions, delivering picker or camera
 * results, simulating fixes, registering media durations), then reads the callback through result
 * or await. Answers use the Page encoding: "s" plus text, raw JSON, or "N" for null, with "F" in
 * front for an error. Upload checks compare what the page got with what the stub ApiServer stored.
 */
package com.eldero.android.product.web;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.eldero.android.common.AppConfig;
import com.eldero.android.product.application.activity.MYMultilmageselectactivity;
import com.eldero.android.product.application.mvp.CDVHumanFace;
import com.eldero.android.widget.media.MediaPlayerHolder;
import com.fenghj.android.utilslibrary.DeviceInfoUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each JS SDK action, called by a page through the Cordova bridge of a running container. */
@RunWith(RobolectricTestRunner.class)
public class JsSdkTest extends WebTestSupport {

    @Test
    public void voiceIsRecordedUploadedAndPlayed() throws Exception {
        // With RECORD_AUDIO already granted and storage mounted, startVoice answers at once, so
        // result is enough and no waiting is needed.
        grant(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals("s开始录音", page.result(page.exec("Voice", "startVoice")));
        // The answer is JSON whose audioPath field is itself a JSON string, so it is parsed twice
        // to reach url and size.
        JSONObject audio = new JSONObject(new JSONObject(page.await(page.exec("Voice", "stopVoice"))).getString("audioPath"));
        // Joining field name and size lets one assertion check both that the upload went out as
        // the audiofile field and that the server stored exactly the bytes the page was told
        // about.
        assertEquals("audiofile" + audio.getInt("size"), ApiServer.store("uploads").get(0).getString("field")
                + ApiServer.store("uploads").get(0).getInt("size"));
        assertEquals(0, audio.getInt("size") % 144); // MP3 frames

        String url = audio.getString("url");
        // The shadow player can only prepare a source with registered media info; 65000 ms is 65
        // s, which playVoice reports as mm:ss, giving "s01:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65000, 0));
        assertEquals("s01:05", page.await(page.exec("Voice", "playVoice", url)));
        page.exec("Voice", "stopPlayVoice");
        // IDLE shows that stopPlayVoice resets the shared player held by MediaPlayerHolder rather
        // than only pausing it.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(MediaPlayerHolder.getInstance().mediaPlayer).getState());
    }

    @Test
    public void playVoiceWhileAClipPlaysStartsTheNewClip() throws Exception {
        // Two clips with different durations (65000 ms and 3000 ms) let the answers tell which
        // clip actually started.
        String first = APPS + "first.mp3", second = APPS + "second.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // as on a device, a call the player's state does not allow throws
        shadowOf(MediaPlayerHolder.getInstance().mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        assertEquals("s01:05", page.await(page.exec("Voice", "playVoice", first)));
        // Under EMULATE this passes only if the plugin brings the still-playing player back to a
        // state that allows loading a new source; the "s00:03" answer comes from the 3000 ms
        // second clip.
        assertEquals("s00:03", page.await(page.exec("Voice", "playVoice", second)));
        page.exec("Voice", "stopPlayVoice");
    }

    @Test
    public void uploadsAnsweredWithAnHttpErrorFailOnThePage() throws Exception {
        // Both permissions are granted up front so neither the recorder nor the picker stops at a
        // permission request.
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String files = "/jmopen/interfaces/uploadfile.do", voice = "/jmopen/interfaces/uploadvoice.do";
        // ApiServer.ROUTES is static and shared by later tests, so the real handlers are saved
        // here and put back in finally even if an assertion fails.
        ApiServer.Handler realFiles = ApiServer.ROUTES.get(files), realVoice = ApiServer.ROUTES.get(voice);
        try {
            ApiServer.route(files, r -> ApiServer.Response.text(500, "down"));
            ApiServer.route(voice, r -> ApiServer.Response.text(500, "down"));
            page.exec("Voice", "startVoice");
            // The leading F marks the error callback; the page gets the same failure text whether
            // the upload was refused or failed.
            assertEquals("Fs音频保存到云端失败！", page.await(page.exec("Voice", "stopVoice")));
            String id = page.exec("ChooseImage", "chooseImage", 200);
            // pick(2) taps the picker item that opens the multi-image selector, and the selector's
            // result is faked with one small picture under select_result.
            shadowOf(activity).receiveResult(pick(2).intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                    "select_result", new ArrayList<>(Collections.singletonList(picture(file("a.jpg"), 80, 60).getPath()))));
            assertEquals("Fs图片保存到云端失败！", page.await(id));
        } finally {
            ApiServer.route(files, realFiles);
            ApiServer.route(voice, realVoice);
        }
    }

    @Test
    public void communicationStartsCallSmsAndMail() throws Exception {
        // Only the call needs a permission; with it granted, callPhone starts the dialer directly
        // instead of asking.
        grant(Manifest.permission.CALL_PHONE);
        page.exec("Communication", "callPhone", "043188886666");
        page.exec("Communication", "sendMessage", "10086");
        page.exec("Communication", "sendEmail", "hi@portal.example");
        // getNextStartedActivity hands back the newest start first, so the expected order is the
        // reverse of the three exec calls.
        for (String one : new String[]{"SENDTO mailto:hi@portal.example", "SENDTO smsto:10086", "CALL tel:043188886666"}) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The action's common prefix is added here so each entry only names the action suffix
            // and the URI.
            assertEquals("android.intent.action." + one, intent.getAction() + " " + intent.getDataString());
        }
    }

    @Test
    public void chosenPicturesAndVideoAreUploaded() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        String id = page.exec("ChooseImage", "chooseImage", 200);
        ShadowActivity.IntentForResult picker = pick(2);
        // The second picker item must launch the app's own multi-select activity, whose result
        // comes back as select_result.
        assertEquals(MYMultilmageselectactivity.class.getName(), picker.intent.getComponent().getClassName());
        // Two pictures of different sizes (1200x1600 and 900x600) give two different uploads to
        // match against.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(picture(file("a.jpg"), 1200, 1600).getPath(),
                picture(file("b.jpg"), 900, 600).getPath()));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        JSONObject answer = new JSONObject(page.await(id));
        assertEquals("true", answer.getString("result"));
        JSONArray pictures = answer.getJSONArray("picPath");
        assertEquals(2, pictures.length());
        for (int i = 0; i < 2; i++) {
            // Uploads are stored in arrival order, so the i-th picPath entry must report the byte
            // count of the i-th stored upload.
            assertEquals(ApiServer.store("uploads").get(i).getInt("size"), pictures.getJSONObject(i).getInt("size"));
        }
        // No file is left in the image cache directory once the answer has come back.
        assertEquals(0, new File(AppConfig.IMAGE_CACHE_DIR).list().length);

        id = page.exec("ChooseImage", "chooseVideoAndPic");
        // For chooseVideoAndPic, item 1 starts a chooser whose result carries a content or file
        // URI in the intent data, not select_result.
        ShadowActivity.IntentForResult gallery = pick(1);
        File video = file("clip.mp4");
        // 3000 zero bytes are enough because only the file's name and length are checked.
        Files.write(video.toPath(), new byte[3000]);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        JSONObject videoPath = new JSONObject(new JSONObject(page.await(id)).getString("videoPath"));
        assertEquals("clip.mp4 3000", videoPath.getString("name") + " " + videoPath.getInt("size"));
    }

    @Test
    public void deviceAnswersUuidNetworkAndCookies() throws Exception {
        // The page receives the same UUID that DeviceInfoUtils returns, prefixed with "s" as a
        // text result.
        assertEquals("s" + DeviceInfoUtils.getUUID(), page.result(page.exec("UUID", "getUUID")));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made active so getNetworkType has a definite type to
        // report.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("sWi-Fi", page.result(page.exec("NetworkType", "getNetworkType")));

        assertEquals("strue", page.result(page.exec("Cookie", "setCookie", APPS, "card=2201")));
        assertEquals("scard=2201", page.result(page.exec("Cookie", "getCookie", APPS)));
        // removeCookie sends no callback message for its id, so result finds nothing and returns
        // null.
        assertNull(page.result(page.exec("Cookie", "removeCookie", APPS)));
        page.exec("Cookie", "removeallCookie");
        // After removeallCookie the cookie lookup for APPS answers null, which Page encodes as
        // "N".
        assertEquals("N", page.result(page.exec("Cookie", "getCookie", APPS)));
    }

    @Test
    public void locationAndDistanceFollowTheFix() throws Exception {
        String id = page.exec("GetLocation", "getLocation");
        // getLocation stays pending until a fix arrives; fix also sets the address that the Places
        // geocoder shadow returns for any coordinates.
        fix(43.88, 125.35);
        JSONObject place = new JSONObject(page.await(id));
        assertEquals("43.88 125.35 长春市 朝阳区 长春市朝阳区人民大街1号", place.getDouble("latitude") + " "
                + place.getDouble("longitude") + " " + place.getString("cityName") + " " + place.getString("region")
                + " " + place.getString("detailAddress"));

        // Worked example: from (43.88, 125.35) to (43.90, 125.30), 0.02° of latitude is about 2.22
        // km and 0.05° of longitude at cos 43.9° ≈ 0.72 is about 4.01 km; the root of their
        // squares gives 4.58 km, which the page receives as text.
        id = page.exec("GetLocation", "getDistance", "43.90,125.30");
        fix(43.88, 125.35);
        assertEquals("s4.58km", page.await(id));
    }

    @Test
    public void faceIsCheckedByTheServer() throws Exception {
        // login stores the user and grants CAMERA and WRITE_EXTERNAL_STORAGE, so faceAuth goes
        // straight to the camera.
        login("u1001");
        String id = page.exec("CDVHumanFace", "faceAuth");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The plugin reads the photo from CDVHumanFace.imageFile, so the file is written before
        // the result is delivered; the result intent itself is null.
        picture(CDVHumanFace.imageFile, 1080, 1920);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        JSONObject answer = new JSONObject(page.await(id));
        assertEquals("true 张三", answer.getString("result") + " " + answer.getString("name"));
        // The server must have received the whole photo file, byte for byte in length.
        assertEquals(CDVHumanFace.imageFile.length(), ApiServer.store("faceauth").get(0).getInt("size"));
    }

    @Test
    public void pageOpensAndClosesContainers() throws Exception {
        String url = APPS + "gjj.html";
        // Arguments are the nav flag, URL, title and an empty last value; the new container gets
        // them as URL, TITLE and TOP_TYOE extras.
        assertEquals("s打开新容器成功", page.result(page.exec("WebviewUrl", "showOrHiddenNav", "1", url, "公积金查询", "")));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(url + " 公积金查询 1", next.getStringExtra("URL") + " " + next.getStringExtra("TITLE")
                + " " + next.getStringExtra("TOP_TYOE"));
        assertEquals("s关闭容器成功", page.result(page.exec("WebviewUrl", "closeWebView")));
        // closeWebView finishes the container that hosts the calling page.
        assertTrue(activity.isFinishing());
    }
}
