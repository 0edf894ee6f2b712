package com.eldero.android.product.web;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLWebviewActivity;
import com.eldero.android.product.application.activity.MYMultilmageselectactivity;
import com.eldero.android.product.application.mvp.CDVHumanFace;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.model.UserManager;
import com.eldero.android.product.start.StartTestSupport;
import com.eldero.android.widget.media.MediaPlayerHolder;
import com.fenghj.android.utilslibrary.DeviceInfoUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G4: each JS SDK action called by a page through the Cordova bridge of a running container. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebTestSupport.Places.class)
public class JsSdkTest {

    static final String APP = "http://appservice.example:8080/apps/shebao.html";
    JLWebviewActivity activity;
    WebTestSupport.Page page;

    @Before
    public void open() throws Exception {
        StartTestSupport.startServer();
        activity = Robolectric.buildActivity(JLWebviewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                JLWebviewActivity.class).putExtra("URL", APP).putExtra("TITLE", "社保查询")).setup().get();
        page = new WebTestSupport.Page((WebView) activity.findViewById(R.id.cordova_webview));
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Taps an item of the picker dialog; returns the activity it started for a result. */
    ShadowActivity.IntentForResult pick(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        StartTestSupport.advance(0);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void voiceIsRecordedUploadedAndPlayed() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals("s开始录音", page.result(page.exec("Voice", "startVoice")));
        assertEquals("第1次录音！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        JSONObject answer = new JSONObject(page.await(page.exec("Voice", "stopVoice")));
        JSONObject audio = new JSONObject(answer.getString("audioPath"));
        JSONObject kept = ApiServer.store("uploads").get(0);
        assertEquals("audiofile", kept.getString("field"));
        assertEquals(kept.getInt("size"), audio.getInt("size"));
        assertTrue(audio.getInt("size") >= 144 * 5 && audio.getInt("size") % 144 == 0);

        String url = audio.getString("url");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65000, 0));
        assertEquals("s01:05", page.await(page.exec("Voice", "playVoice", url)));
        page.exec("Voice", "stopPlayVoice");
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(MediaPlayerHolder.getInstance().mediaPlayer).getState());
    }

    @Test
    public void communicationStartsCallSmsAndMail() throws Exception {
        grant(Manifest.permission.CALL_PHONE);
        page.exec("Communication", "callPhone", "043188886666");
        page.exec("Communication", "sendMessage", "10086");
        page.exec("Communication", "sendEmail", "help@portal.example");
        String[] expected = {Intent.ACTION_SENDTO + " mailto:help@portal.example", Intent.ACTION_SENDTO + " smsto:10086",
                Intent.ACTION_CALL + " tel:043188886666"};
        for (String one : expected) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(one, intent.getAction() + " " + intent.getDataString());
        }
    }

    @Test
    public void chosenPicturesAndVideoAreUploaded() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        String id = page.exec("ChooseImage", "chooseImage", 200);
        ShadowActivity.IntentForResult picker = pick(2);
        assertEquals(MYMultilmageselectactivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(
                WebTestSupport.picture(WebTestSupport.file("a.jpg"), 1200, 1600).getPath(),
                WebTestSupport.picture(WebTestSupport.file("b.jpg"), 900, 600).getPath()));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        JSONObject answer = new JSONObject(page.await(id));
        assertEquals("true", answer.getString("result"));
        JSONArray pictures = answer.getJSONArray("picPath");
        List<JSONObject> kept = ApiServer.store("uploads");
        assertEquals(2, pictures.length());
        for (int i = 0; i < 2; i++) {
            assertTrue(kept.get(i).getString("field").matches("picfile1?"));
            assertEquals(kept.get(i).getInt("size"), pictures.getJSONObject(i).getInt("size"));
            assertTrue(pictures.getJSONObject(i).getInt("size") <= 200 * 1024);
        }
        assertEquals(0, new File(com.eldero.android.product.api.AppConfig.IMAGE_CACHE_DIR).list().length);

        id = page.exec("ChooseImage", "chooseVideoAndPic");
        ShadowActivity.IntentForResult gallery = pick(1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File video = WebTestSupport.file("clip.mp4");
        Files.write(video.toPath(), new byte[3000]);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        JSONObject videoPath = new JSONObject(new JSONObject(page.await(id)).getString("videoPath"));
        assertEquals("clip.mp4", videoPath.getString("name"));
        assertEquals(3000, videoPath.getInt("size"));
    }

    @Test
    public void deviceAnswersUuidNetworkAndCookies() throws Exception {
        assertEquals("s" + DeviceInfoUtils.getUUID(), page.result(page.exec("UUID", "getUUID")));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("sWi-Fi", page.result(page.exec("NetworkType", "getNetworkType")));

        String site = "http://appservice.example:8080/apps/";
        assertEquals("strue", page.result(page.exec("Cookie", "setCookie", site, "card=2201")));
        page.exec("Cookie", "setCookie", site, "city=changchun");
        assertEquals("scard=2201; city=changchun", page.result(page.exec("Cookie", "getCookie", site)));
        assertNull(page.result(page.exec("Cookie", "removeCookie", site)));
        page.exec("Cookie", "setCookie", "http://api.example:8080/", "token=1");
        page.exec("Cookie", "removeallCookie");
        assertEquals("N", page.result(page.exec("Cookie", "getCookie", "http://api.example:8080/")));
    }

    @Test
    public void locationAndDistanceFollowTheFix() throws Exception {
        String id = page.exec("GetLocation", "getLocation");
        WebTestSupport.fix(43.88, 125.35, "长春市");
        JSONObject place = new JSONObject(page.await(id));
        assertEquals(43.88, place.getDouble("latitude"), 1e-9);
        assertEquals(125.35, place.getDouble("longitude"), 1e-9);
        assertEquals("长春市", place.getString("cityName"));
        assertEquals("朝阳区", place.getString("region"));
        assertEquals("长春市朝阳区人民大街1号", place.getString("detailAddress"));

        id = page.exec("GetLocation", "getDistance", "43.90,125.30");
        WebTestSupport.fix(43.88, 125.35, "长春市");
        assertEquals("s4.58km", page.await(id));
    }

    @Test
    public void faceIsCheckedByTheServer() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserid("u1001");
        new UserManager().saveUserInfo(user);
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String id = page.exec("CDVHumanFace", "faceAuth");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        WebTestSupport.picture(CDVHumanFace.imageFile, 1080, 1920);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        JSONObject answer = new JSONObject(page.await(id));
        assertEquals("true", answer.getString("result"));
        assertEquals("张三", answer.getString("name"));
        int size = ApiServer.store("faceauth").get(0).getInt("size");
        assertEquals(CDVHumanFace.imageFile.length(), size);
    }

    @Test
    public void pageOpensAndClosesContainers() throws Exception {
        String url = "http://appservice.example:8080/apps/gjj.html";
        assertEquals("s打开新容器成功", page.result(page.exec("WebviewUrl", "showOrHiddenNav", "1", url, "公积金查询", "")));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(url, next.getStringExtra("URL"));
        assertEquals("公积金查询", next.getStringExtra("TITLE"));
        assertEquals("1", next.getStringExtra("TOP_TYOE"));
        assertEquals("s关闭容器成功", page.result(page.exec("WebviewUrl", "closeWebView")));
        assertTrue(activity.isFinishing());
    }
}
