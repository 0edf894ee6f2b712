package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The stand-in server answers from data.json and the request's own parameters, on the app's host names. */
public class ApiServerTest {

    private static final String A = "http://api.example:8080/jmportal/interfaces/";

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @Before
    public void resetServer() {
        ApiServer.reset();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Responses of 400 and above are read from the error stream, because getInputStream throws
        // for them, so an error body still comes back as text.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The body is decoded only after all bytes are gathered, so a multi-byte UTF-8
            // character split across two reads, as in the Chinese title below, stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void versionAnswersFromTheClientsVersion() throws Exception {
        assertEquals("0", new JSONObject(get(A + "version.do?version=1.1")).getString("hasnew"));
        assertEquals("1", new JSONObject(get(A + "version.do?version=1.0")).getString("hasnew"));
        ApiServer.data().getJSONObject("version").put("mode", "2");
        // Changing the version mode in the live data turns the answer for the same 1.0 client from
        // 1 into 2.
        assertEquals("2", new JSONObject(get(A + "version.do?version=1.0")).getString("hasnew"));
    }

    @Test
    public void catesGivesTheWholeSubtree() throws Exception {
        JSONArray resource = new JSONObject(get(A + "cates.do?cateid=200&flag=-1&type=1&orderid=")).getJSONArray("resource");
        assertEquals(6, resource.length());
        assertEquals("210", resource.getJSONObject(0).getString("resourceid"));
        assertEquals("220", resource.getJSONObject(3).getString("resourceid"));
    }

    @Test
    public void infolistPagesByCountAndCursor() throws Exception {
        JSONArray first = new JSONObject(get(A + "infolist.do?resourceid=140&type=1&page=10"))
                .getJSONArray("resource").getJSONObject(0).getJSONArray("resourcetitle");
        assertEquals(10, first.length());
        JSONArray more = new JSONObject(get(A + "infolist.do?resourceid=140&type=2&orderid=10&page=10"))
                .getJSONArray("resource").getJSONObject(0).getJSONArray("resourcetitle");
        // The first page gives 10 titles, and the page after cursor 10 gives only the 2 that
        // remain, starting at n11.
        assertEquals(2, more.length());
        assertEquals("n11", more.getJSONObject(0).getString("titleid"));
        assertEquals("140", ApiServer.lastRequest("infolist.do").param("resourceid"));
    }

    @Test
    public void articleAndPictures() throws Exception {
        assertEquals("政策解读：示例办法", new JSONObject(get(A + "infocontent.do?resourceid=420&titleid=")).getString("title"));
        assertEquals("", new JSONObject(get(A + "infocontent.do?resourceid=1&titleid=none")).getString("content"));
        assertEquals(3, new JSONObject(get(A + "pic.do?resourceid=720&titleid=p1")).getJSONArray("pics").length());
        // The PNG signature's first byte, 0x89, is not valid UTF-8 on its own, so get() turns it
        // into the replacement character U+FFFD ahead of the letters PNG.
        assertTrue(get("http://api.example:8080/jmportal/upload/splash3.png").startsWith("\uFFFDPNG"));
    }
}
