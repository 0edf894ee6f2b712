package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.ApiServer.JMPORTAL;
import static stubserver.ApiServer.data;
import static stubserver.ApiServer.json;
import static stubserver.ApiServer.route;
import static stubserver.ApiServer.store;

/**
 * The web containers' and JS SDK's endpoints: the SDK config of a light app (sdkconfig.do), its
 * statistics reports (statistics.do), the multipart uploads of pictures/videos (uploadfile.do)
 * and of recordings (uploadvoice.do) with the files they stored (/jmopen/upload/NAME), and the face
 * check on demo.example:80 (faceauth.do). Data: data.json "jssdk" (sign secrets per appid, light
 * apps with key/secret/modules, face users). Posts are kept in store("uploads"),
 * store("statistics"), store("faceauth").
 */
final class WebEndpoints {

    static final String JMOPEN = "/jmopen/interfaces/";
    private static final String FILES = "/jmopen/upload/";
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private WebEndpoints() {
    }

    static void register() {
        if (!ApiServer.PORTS.contains(80)) {
            ApiServer.PORTS.add(80);
        }
        route(JMOPEN + "sdkconfig.do", WebEndpoints::sdkconfig);
        route(JMPORTAL + "statistics.do", WebEndpoints::statistics);
        route(JMOPEN + "uploadfile.do", WebEndpoints::uploadfile);
        route(JMOPEN + "uploadvoice.do", WebEndpoints::uploadvoice);
        route(FILES + "*", WebEndpoints::file);
        route("/portal/interfaces/faceauth.do", WebEndpoints::faceauth);
    }

    /** sdkconfig.do (form appUrl): {"key","secret","modules"} of the light app the page belongs to; "" key if none. */
    static Object sdkconfig(ApiServer.Request request) throws Exception {
        JSONObject app = appOf("appurl", request.param("appUrl"));
        if (app == null) {
            return json("key", "", "secret", "", "modules", new JSONArray());
        }
        return json("key", app.getString("key"), "secret", app.getString("secret"), "modules", app.getJSONArray("modules"));
    }

    /** statistics.do: a report whose appkey/secret belong to a light app is kept; {"result":"true"|"false"}. */
    static Object statistics(ApiServer.Request request) throws Exception {
        JSONObject app = appOf("key", request.param("appkey"));
        if (app == null || !app.getString("secret").equals(request.param("secret"))) {
            return json("result", "false", "message", "appkey或secret错误");
        }
        store("statistics").add(new JSONObject(request.form));
        return json("result", "true");
    }

    /**
     * uploadfile.do (multipart appid, timestamp, sign, picfile/picfileN/videofile): checks the sign,
     * stores the files; picjsonArray lists the stored pictures, videojson the stored video.
     */
    static Object uploadfile(ApiServer.Request request) throws Exception {
        Map<String, Part> parts = multipart(request);
        String refused = refuse(parts);
        if (refused != null) {
            return json("result", "false", "message", refused);
        }
        JSONArray pictures = new JSONArray();
        String video = "";
        for (Part part : parts.values()) {
            if (part.fileName == null) {
                continue;
            }
            JSONObject stored = keep(part);
            if ("videofile".equals(part.name)) {
                video = stored.toString();
            } else if (part.name.startsWith("picfile")) {
                pictures.put(stored);
            }
        }
        if (pictures.length() == 0 && video.isEmpty()) {
            return json("result", "false", "message", "没有上传文件");
        }
        return json("result", "true", "picjsonArray", pictures, "videojson", video);
    }

    /** uploadvoice.do (multipart appid, timestamp, sign, audiofile): voicejson names the stored recording. */
    static Object uploadvoice(ApiServer.Request request) throws Exception {
        Map<String, Part> parts = multipart(request);
        String refused = refuse(parts);
        Part audio = parts.get("audiofile");
        if (refused == null && (audio == null || audio.fileName == null || audio.bytes.length == 0)) {
            refused = "没有录音文件";
        }
        if (refused != null) {
            return json("result", "false", "message", refused);
        }
        return json("result", "true", "voicejson", keep(audio).toString());
    }

    /** /jmopen/upload/NAME: a file stored by an upload. */
    static Object file(ApiServer.Request request) {
        byte[] bytes = files.get(request.path.substring(FILES.length()));
        return bytes == null ? ApiServer.Response.text(404, "not found")
                : new ApiServer.Response(200, "application/octet-stream", bytes);
    }

    /**
     * faceauth.do (form userid, message = base64 photo): the user must be a face user and the photo
     * a JPEG; {"result","userid","name","message"}.
     */
    static Object faceauth(ApiServer.Request request) throws Exception {
        String userid = request.param("userid");
        byte[] photo;
        try {
            photo = Base64.getMimeDecoder().decode(request.param("message"));
        } catch (IllegalArgumentException e) {
            photo = new byte[0];
        }
        store("faceauth").add(json("userid", userid, "size", photo.length));
        JSONObject user = null;
        JSONArray users = data().getJSONObject("jssdk").getJSONArray("faceusers");
        for (int i = 0; i < users.length() && user == null; i++) {
            if (userid.equals(users.getJSONObject(i).getString("userid"))) {
                user = users.getJSONObject(i);
            }
        }
        if (user == null) {
            return json("result", "false", "userid", userid, "message", "用户未登记人脸");
        }
        if (photo.length < 3 || (photo[0] & 0xff) != 0xff || (photo[1] & 0xff) != 0xd8) {
            return json("result", "false", "userid", userid, "message", "未检测到人脸照片");
        }
        return json("result", "true", "userid", userid, "name", user.getString("name"),
                "message", "认证通过（照片" + photo.length + "字节）");
    }

    // ------------------------------------------------------------------ helpers

    /** One part of a multipart body. */
    static final class Part {
        String name;
        String fileName;
        byte[] bytes;
    }

    /** Why an upload is refused (unknown appid, sign != md5(timestamp + secret)), or null. */
    private static String refuse(Map<String, Part> parts) throws Exception {
        String appid = text(parts, "appid");
        String secret = data().getJSONObject("jssdk").getJSONObject("signsecrets").optString(appid, null);
        if (secret == null) {
            return "appid错误";
        }
        if (!md5(text(parts, "timestamp") + secret).equals(text(parts, "sign"))) {
            return "签名错误";
        }
        return null;
    }

    private static JSONObject keep(Part part) throws Exception {
        String name = System.nanoTime() + "-" + part.fileName;
        files.put(name, part.bytes);
        JSONObject stored = json("url", "http://api.example:8080" + FILES + name, "name", part.fileName,
                "size", part.bytes.length);
        store("uploads").add(json("field", part.name, "name", part.fileName, "size", part.bytes.length));
        return stored;
    }

    private static JSONObject appOf(String field, String value) throws Exception {
        JSONArray apps = data().getJSONObject("jssdk").getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            String own = app.getString(field);
            if (!value.isEmpty() && ("appurl".equals(field) ? value.startsWith(own) : value.equals(own))) {
                return app;
            }
        }
        return null;
    }

    static String text(Map<String, Part> parts, String name) {
        Part part = parts.get(name);
        return part == null ? "" : new String(part.bytes, StandardCharsets.UTF_8);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** The parts of a multipart/form-data body by name (bytes kept as sent). */
    static Map<String, Part> multipart(ApiServer.Request request) {
        Map<String, Part> parts = new java.util.LinkedHashMap<>();
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char, so offsets in the text are offsets in the body
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        List<Integer> starts = new ArrayList<>();
        for (int i = body.indexOf(boundary); i >= 0; i = body.indexOf(boundary, i + boundary.length())) {
            starts.add(i);
        }
        for (int k = 0; k + 1 < starts.size(); k++) {
            int headerStart = starts.get(k) + boundary.length() + 2;
            int headerEnd = body.indexOf("\r\n\r\n", headerStart);
            String headers = body.substring(headerStart, headerEnd);
            Part part = new Part();
            Matcher file = FILE_NAME.matcher(headers);
            part.fileName = file.find() ? new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
            Matcher name = NAME.matcher(headers.replaceAll("filename=\"[^\"]*\"", ""));
            part.name = name.find() ? name.group(1) : "";
            int end = starts.get(k + 1) - 2;
            part.bytes = java.util.Arrays.copyOfRange(request.body, headerEnd + 4, end);
            parts.put(part.name, part);
        }
        return parts;
    }
}
