package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.ApiServer.JLZWFW;
import static stubserver.ApiServer.JMPORTAL;
import static stubserver.ApiServer.data;
import static stubserver.ApiServer.find;
import static stubserver.ApiServer.json;
import static stubserver.ApiServer.route;
import static stubserver.ApiServer.store;

/**
 * The user area's endpoints of the stand-in API server: login (jllogin.do), the user's cards
 * (cardquery.do, cardsubmit.do, removecard.do), the social-security balance (getybye.do), the user's
 * details (finduserinfobyuserid.do), feedback (feedback/uploadfeed.do, feedback/list.do) and the head
 * picture (uploadheadpic.do).
 * Users, their cards and balances are data.json "users"; earlier feedback is data.json "feedback".
 * Cards bound and unbound by the app are kept in store("cards"), posted feedback in store("feedback"),
 * head pictures in store("headpics").
 */
final class UserEndpoints {

    /** Key and IV of the app's AES/CBC/PKCS5 encryption of the login name and password. */
    private static final String LOGIN_KEY = "ENCRYPT_KEY_0000";

    /** The user fields the app reads (LoginModel, ColumnRepository.loadUserInfo). */
    private static final String[] USER_FIELDS = {"userid", "name", "userName", "idCard", "sex", "mobilePhone",
            "userCertLevel", "officerLicense", "driverLicense", "permitLicense", "nation", "homeAddress", "passport"};

    private UserEndpoints() {
    }

    static void register() {
        route(JLZWFW + "jllogin.do", UserEndpoints::login);
        route(JLZWFW + "cardquery.do", UserEndpoints::cardquery);
        route(JLZWFW + "getybye.do", UserEndpoints::getybye);
        route(JLZWFW + "cardsubmit.do", UserEndpoints::cardsubmit);
        route(JLZWFW + "removecard.do", UserEndpoints::removecard);
        route(JLZWFW + "finduserinfobyuserid.do", UserEndpoints::finduserinfo);
        route(JMPORTAL + "feedback/uploadfeed.do", UserEndpoints::uploadfeed);
        route(JMPORTAL + "feedback/list.do", UserEndpoints::feedbackList);
        route(JMPORTAL + "uploadheadpic.do", UserEndpoints::uploadheadpic);
    }

    /**
     * jllogin.do?username=&password=: both AES-encrypted (Base64). The user whose userName or
     * mobilePhone is the name and whose password matches gets success "true" and its fields;
     * otherwise success "false" and a message.
     */
    static Object login(ApiServer.Request request) throws Exception {
        String name = decrypt(request.param("username"));
        String password = decrypt(request.param("password"));
        if (name == null || password == null) {
            return json("success", "false", "message", "登录信息无法识别");
        }
        JSONObject user = find("users", "userName", name);
        if (user == null) {
            user = find("users", "mobilePhone", name);
        }
        if (user == null) {
            return json("success", "false", "message", "用户不存在");
        }
        if (!password.equals(user.optString("password"))) {
            return json("success", "false", "message", "密码错误");
        }
        return userReply(user);
    }

    /** finduserinfobyuserid.do?userid=: the user's fields. */
    static Object finduserinfo(ApiServer.Request request) throws Exception {
        JSONObject user = find("users", "userid", request.param("userid"));
        if (user == null) {
            return json("success", "false", "message", "用户不存在");
        }
        return userReply(user);
    }

    /** cardquery.do?userid=: {"result":[{userid,name,cardnumber,type}]}, the cards bound now. */
    static Object cardquery(ApiServer.Request request) throws Exception {
        JSONArray result = new JSONArray();
        JSONObject user = find("users", "userid", request.param("userid"));
        if (user != null) {
            for (Map.Entry<String, String> card : cardsOf(user).entrySet()) {
                result.put(json("userid", user.getString("userid"), "name", user.optString("name"),
                        "cardnumber", card.getValue(), "type", card.getKey()));
            }
        }
        return json("result", result);
    }

    /**
     * getybye.do?name=&idcard=: the social-security balance of the user with that name and ID
     * number: {"result":"true","mibalance","area"}; no such insured person: result "false" + code.
     */
    static Object getybye(ApiServer.Request request) throws Exception {
        for (JSONObject user : ApiServer.where("users", "idCard", request.param("idcard"))) {
            if (user.optString("name").equals(request.param("name")) && user.has("mibalance")) {
                return json("result", "true", "mibalance", user.getString("mibalance"), "area", user.optString("area"));
            }
        }
        return json("result", "false", "code", "未查询到参保信息");
    }

    /**
     * cardsubmit.do?userid=&name=&cardnumber=&type=: binds the card. code "0" bound; "1" unknown
     * user; "2" bad type or number; "3" that type is bound already.
     */
    static Object cardsubmit(ApiServer.Request request) throws Exception {
        JSONObject user = find("users", "userid", request.param("userid"));
        String type = request.param("type");
        String number = request.param("cardnumber");
        if (user == null) {
            return json("code", "1");
        }
        if (!type.matches("[0-7]") || number.length() < 4) {
            return json("code", "2");
        }
        if (cardsOf(user).containsKey(type)) {
            return json("code", "3");
        }
        store("cards").add(json("userid", user.getString("userid"), "type", type, "cardnumber", number,
                "name", request.param("name")));
        return json("code", "0");
    }

    /** removecard.do?userid=&type=: unbinds it; result "true", or "false" when none was bound. */
    static Object removecard(ApiServer.Request request) throws Exception {
        JSONObject user = find("users", "userid", request.param("userid"));
        String type = request.param("type");
        if (user == null || !cardsOf(user).containsKey(type)) {
            return json("result", "false");
        }
        store("cards").add(json("userid", user.getString("userid"), "type", type, "removed", true));
        return json("result", "true");
    }

    /**
     * feedback/uploadfeed.do (POST content, contact, userid, name): keeps it with the next id and
     * the time; {"result":"true","message"}, or "false" for an empty content.
     */
    static Object uploadfeed(ApiServer.Request request) throws Exception {
        String content = request.param("content").trim();
        if (content.isEmpty()) {
            return json("result", "false", "message", "反馈内容不能为空");
        }
        int id = 0;
        for (JSONObject item : feedback()) {
            id = Math.max(id, item.optInt("id"));
        }
        store("feedback").add(json("id", String.valueOf(id + 1), "name", request.param("name"),
                "time", String.valueOf(System.currentTimeMillis()), "content", content,
                "contact", request.param("contact"), "userid", request.param("userid")));
        return json("result", "true", "message", "提交成功");
    }

    /**
     * uploadheadpic.do (multipart userid, headpic): a known user's picture is kept as that user's
     * head picture in store("headpics") (userid, size, file in Base64); {"result":"true","userid","size"},
     * else "false" and a message.
     */
    static Object uploadheadpic(ApiServer.Request request) throws Exception {
        Map<String, WebEndpoints.Part> parts = WebEndpoints.multipart(request);
        String userid = WebEndpoints.text(parts, "userid");
        WebEndpoints.Part picture = parts.get("headpic");
        if (find("users", "userid", userid) == null || picture == null || picture.bytes.length == 0) {
            return json("result", "false", "message", "头像上传失败");
        }
        store("headpics").removeIf(kept -> userid.equals(kept.optString("userid")));
        store("headpics").add(json("userid", userid, "size", picture.bytes.length,
                "file", Base64.getEncoder().encodeToString(picture.bytes)));
        return json("result", "true", "userid", userid, "size", picture.bytes.length);
    }

    /** feedback/list.do?id=&num=: newest first, num items after the one with that id ("" = from the top). */
    static Object feedbackList(ApiServer.Request request) throws Exception {
        List<JSONObject> items = feedback();
        items.sort((a, b) -> Integer.compare(b.optInt("id"), a.optInt("id")));
        String lastId = request.param("id");
        int from = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).optString("id").equals(lastId)) {
                from = i + 1;
            }
        }
        int num = request.intParam("num", 10);
        JSONArray list = new JSONArray();
        for (int i = from; i < items.size() && i < from + num; i++) {
            JSONObject item = items.get(i);
            list.put(json("id", item.getString("id"), "name", item.optString("name"),
                    "time", item.optString("time"), "content", item.optString("content")));
        }
        return json("list", list);
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject userReply(JSONObject user) throws Exception {
        JSONObject reply = json("success", "true");
        for (String field : USER_FIELDS) {
            reply.put(field, user.optString(field));
        }
        return reply;
    }

    /** type -> number of the user's cards: data.json's, then what was bound/unbound since. */
    private static Map<String, String> cardsOf(JSONObject user) {
        Map<String, String> cards = new LinkedHashMap<>();
        JSONArray given = user.optJSONArray("cards");
        for (int i = 0; given != null && i < given.length(); i++) {
            JSONObject card = given.optJSONObject(i);
            cards.put(card.optString("type"), card.optString("cardnumber"));
        }
        for (JSONObject change : store("cards")) {
            if (change.optString("userid").equals(user.optString("userid"))) {
                if (change.optBoolean("removed")) {
                    cards.remove(change.optString("type"));
                } else {
                    cards.put(change.optString("type"), change.optString("cardnumber"));
                }
            }
        }
        return cards;
    }

    private static List<JSONObject> feedback() {
        List<JSONObject> items = new ArrayList<>();
        JSONArray given = data().optJSONArray("feedback");
        for (int i = 0; given != null && i < given.length(); i++) {
            items.add(given.optJSONObject(i));
        }
        items.addAll(store("feedback"));
        return items;
    }

    /** The app's AES/CBC/PKCS5 text (Base64, with line breaks) decrypted, or null if it isn't one. */
    private static String decrypt(String text) {
        try {
            byte[] key = LOGIN_KEY.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(text.replaceAll("\\s", "")));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
