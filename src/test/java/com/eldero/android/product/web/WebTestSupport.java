package com.eldero.android.product.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import com.eldero.android.product.start.StartTestSupport;

import org.apache.cordova.CordovaBridge;
import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A loaded page's side of the Cordova bridge, and pictures on disk for the pickers. */
final class WebTestSupport {

    private WebTestSupport() {
    }

    /** What cordova.js does in the page: gap_init from the page's origin, then exec and polling. */
    static final class Page {
        private final CordovaBridge bridge;
        private final int secret;
        private final Map<String, String> results = new HashMap<>();
        private int calls;

        /** Opens the bridge for the URL the web view loaded; fails when Cordova refuses the page. */
        Page(WebView webView) throws Exception {
            Object api = shadowOf(webView).getJavascriptInterface("_cordovaNative");
            Field field = api.getClass().getDeclaredField("bridge");
            field.setAccessible(true);
            bridge = (CordovaBridge) field.get(api);
            String url = shadowOf(webView).getLastLoadedUrl();
            String reply = bridge.promptOnJsPrompt(url, "", "gap_init:0");
            assertTrue("bridge refused " + url, reply != null && !reply.isEmpty());
            secret = Integer.parseInt(reply);
        }

        /** cordova.exec(service, action, args) as SystemExposedJsApi.exec passes it; returns the callback id. */
        String exec(String service, String action, Object... args) throws Exception {
            String id = service + (++calls);
            read(bridge.jsExec(secret, service, action, id, new JSONArray(args).toString()));
            return id;
        }

        /** The payload of the callback's last result ("s"+text for strings, JSON text otherwise), or null. */
        String result(String id) throws Exception {
            read(bridge.jsRetrieveJsMessages(secret, false));
            return results.get(id);
        }

        /** Runs the main looper until the callback got a result. */
        String await(String id) throws Exception {
            StartTestSupport.waitFor("result of " + id, () -> {
                try {
                    return result(id) != null;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            return results.get(id);
        }

        /** Packed messages: "LEN MSG..."; a result MSG is "S|F keep status id payload". */
        private void read(String packed) {
            for (int at = 0; packed != null && at < packed.length(); ) {
                int space = packed.indexOf(' ', at);
                int length = Integer.parseInt(packed.substring(at, space));
                String message = packed.substring(space + 1, space + 1 + length);
                at = space + 1 + length;
                String[] fields = message.split(" ", 3);
                if (fields.length == 3 && (message.charAt(0) == 'S' || message.charAt(0) == 'F')) {
                    results.put(fields[1], message.charAt(0) == 'F' ? "F" + fields[2] : fields[2]);
                }
            }
        }
    }

    /** The geocoder of the device: the address of the last fix(). */
    @Implements(Geocoder.class)
    public static class Places {
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return Collections.singletonList(address);
        }
    }

    /** A location fix at (lat, lon) in the given city, as the location service and geocoder give it. */
    static void fix(double latitude, double longitude, String city) {
        Places.address = new Address(Locale.CHINA);
        Places.address.setLocality(city);
        Places.address.setSubLocality("朝阳区");
        Places.address.setAddressLine(0, city + "朝阳区人民大街1号");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    /** A file of the app's external files dir. */
    static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
    }

    /** Writes a JPEG of the given size, as a camera would. */
    static File picture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
