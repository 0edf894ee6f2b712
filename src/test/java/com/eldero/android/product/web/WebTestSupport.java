package com.eldero.android.product.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.JLWebviewActivity;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.model.UserManager;
import com.eldero.android.product.start.StartTestSupport;

import org.apache.cordova.CordovaBridge;
import org.json.JSONArray;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A page in a running container, its end of the Cordova bridge; location fixes; pictures. */
@Config(shadows = WebTestSupport.Places.class)
public abstract class WebTestSupport {

    static final String APPS = "http://appservice.example:8080/apps/";
    JLWebviewActivity activity;
    Page page;

    /** A light app's page in a JLWebviewActivity; the server runs. */
    @Before
    public void open() throws Exception {
        StartTestSupport.startServer();
        activity = Robolectric.buildActivity(JLWebviewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                JLWebviewActivity.class).putExtra("URL", APPS + "shebao.html")).setup().get();
        page = new Page((WebView) activity.findViewById(R.id.cordova_webview));
    }

    /** Taps a picker item; returns what it started. */
    ShadowActivity.IntentForResult pick(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        StartTestSupport.advance(0);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The user answers the permission dialog as the system answers. */
    static void answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
    }

    /** Logs the user in (null: out); grants what the face check asks for. */
    static void login(String userid) {
        UserInfo user = new UserInfo();
        user.setUserid(userid);
        new UserManager().clearUserInfo();
        if (userid != null) {
            new UserManager().saveUserInfo(user);
        }
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** What cordova.js does in the page: gap_init from the page's URL, then exec and polling. */
    static final class Page {
        private final CordovaBridge bridge;
        private final int secret;
        private final Map<String, String> results = new HashMap<>();
        private int calls;

        Page(WebView webView) throws Exception {
            loaded(webView);
            bridge = ReflectionHelpers.getField(shadowOf(webView).getJavascriptInterface("_cordovaNative"), "bridge");
            String url = shadowOf(webView).getLastLoadedUrl();
            String reply = bridge.promptOnJsPrompt(url, "", "gap_init:0");
            assertFalse("bridge refused " + url, reply.isEmpty());
            secret = Integer.parseInt(reply);
        }

        /** cordova.exec(service, action, args) as SystemExposedJsApi.exec passes it; returns its callback id. */
        String exec(String service, String action, Object... args) throws Exception {
            String id = service + (++calls);
            read(bridge.jsExec(secret, service, action, id, new JSONArray(args).toString()));
            return id;
        }

        /** The callback's last result: "s"+text, JSON, "N" (null); "F"+that for an error; null if none. */
        String result(String id) {
            read(bridge.promptOnJsPrompt("", "0", "gap_poll:" + secret));
            return results.get(id);
        }

        String await(String id) {
            StartTestSupport.waitFor("result of " + id, () -> result(id) != null);
            return results.get(id);
        }

        /** Packed messages "LEN MSG"; a result MSG is "S|F keep+status id payload". */
        private void read(String packed) {
            for (int at = 0; packed != null && at < packed.length(); ) {
                int space = packed.indexOf(' ', at);
                at = space + 1 + Integer.parseInt(packed.substring(at, space));
                String[] fields = packed.substring(space + 1, at).split(" ", 3);
                char kind = fields[0].charAt(0);
                if (fields.length == 3 && (kind == 'S' || kind == 'F')) {
                    results.put(fields[1], (kind == 'F' ? "F" : "") + fields[2]);
                }
            }
        }
    }

    /** The page loads, as a WebView reports it (else Cordova's load timeout shows an error later). */
    static void loaded(WebView webView) {
        String url = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    /** The geocoder: the address of the last fix(). */
    @Implements(Geocoder.class)
    public static class Places {
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return Collections.singletonList(address);
        }
    }

    /** A fix at (lat, lon) in 长春市, from the location service and the geocoder. */
    static void fix(double latitude, double longitude) {
        Places.address = new Address(Locale.CHINA);
        Places.address.setLocality("长春市");
        Places.address.setSubLocality("朝阳区");
        Places.address.setAddressLine(0, "长春市朝阳区人民大街1号");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
    }

    /** Writes a JPEG, as a camera would. */
    public static File picture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
