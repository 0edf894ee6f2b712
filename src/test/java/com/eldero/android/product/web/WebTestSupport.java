package com.eldero.android.product.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.eldero.android.product.start.StartTestSupport;

import org.apache.cordova.CordovaBridge;
import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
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

    /** A JPEG of the given size in the app's files dir. */
    static File picture(String name, int width, int height) throws Exception {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
