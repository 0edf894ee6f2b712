package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.ApiServer.JMPORTAL;
import static stubserver.ApiServer.copy;
import static stubserver.ApiServer.data;
import static stubserver.ApiServer.error;
import static stubserver.ApiServer.find;
import static stubserver.ApiServer.flagOf;
import static stubserver.ApiServer.json;
import static stubserver.ApiServer.route;
import static stubserver.ApiServer.where;

/**
 * The start's endpoints of the stand-in API server (jmportal interfaces): splash, version check,
 * channels, column tree, info lists, article, gallery, comment count, and the pictures the
 * replies name. JSON names are those the app's parsers read.
 */
final class StartEndpoints {

    private StartEndpoints() {
    }

    static void register() {
        route(JMPORTAL + "splash.do", StartEndpoints::splash);
        route(JMPORTAL + "version.do", StartEndpoints::version);
        route(JMPORTAL + "first.do", StartEndpoints::first);
        route(JMPORTAL + "cates.do", StartEndpoints::cates);
        route(JMPORTAL + "chancates.do", StartEndpoints::chancates);
        route(JMPORTAL + "infolist.do", StartEndpoints::infolist);
        route(JMPORTAL + "infocontent.do", StartEndpoints::infocontent);
        route(JMPORTAL + "pic.do", StartEndpoints::pic);
        route(JMPORTAL + "infocount.do", StartEndpoints::infocount);
        route("/jmportal/upload/*", StartEndpoints::upload);
    }

    /** splash.do: {"flag","logintype","overall","pics":[{"pic","text","link"}]} (SplashResponseParser). */
    static Object splash(ApiServer.Request request) throws Exception {
        return data().getJSONObject("splash");
    }

    /**
     * version.do: a client whose version param equals data.version.newversion gets hasnew "0";
     * an older one gets data.version.mode ("1" optional, "2" forced) with updatemsg and
     * downloadurl (UpdateChecker). With no newversion in data the server answers its error
     * reply (modecode, message).
     */
    static Object version(ApiServer.Request request) throws Exception {
        JSONObject version = data().getJSONObject("version");
        if (!version.has("newversion")) {
            return error("1", "暂无版本信息");
        }
        if (request.param("version").equals(version.getString("newversion"))) {
            return json("hasnew", "0");
        }
        return json("hasnew", version.getString("mode"),
                "updatemsg", json("newversion", version.getString("newversion"), "prompt", version.optString("prompt")),
                "downloadurl", version.optString("downloadurl"),
                "html", version.optString("html"));
    }

    /** first.do: {"flag","channels":[ChannelEntity fields]} (ChannelResponseParser). */
    static Object first(ApiServer.Request request) throws Exception {
        JSONArray channels = data().getJSONArray("channels");
        return json("flag", flagOf(channels), "channels", channels);
    }

    /** cates.do?cateid=: the whole column subtree under cateid, {"flag","resource":[...]} (ColumnParser). */
    static Object cates(ApiServer.Request request) throws Exception {
        return subtree(request.param("cateid"));
    }

    /** chancates.do?channelid=: the channel's own columns (parid = channelid), same shape as cates.do. */
    static Object chancates(ApiServer.Request request) throws Exception {
        JSONArray result = new JSONArray(where("columns", "parid", request.param("channelid")));
        return json("flag", flagOf(result), "resource", result);
    }

    /**
     * infolist.do?resourceid=&type=&page=&orderid=: the items of that column. The app sends the
     * number of items in "page" (10, 6 for banners; a growing count for AllMessageActivity).
     * type 2 (load more) continues after the item whose orderid is given.
     * {"resource":[{"resourceid","resname","resourcetitle":[items]}]} (InfoRepository).
     */
    static Object infolist(ApiServer.Request request) throws Exception {
        String resourceId = request.param("resourceid");
        List<JSONObject> items = where("infos", "resourceid", resourceId);
        int from = 0;
        if (request.intParam("type", 1) == 2) {
            int orderId = request.intParam("orderid", Integer.MIN_VALUE);
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).optInt("orderid") == orderId) {
                    from = i + 1;
                }
            }
        }
        int count = request.intParam("page", 10);
        JSONArray titles = new JSONArray();
        for (int i = from; i < items.size() && i < from + count; i++) {
            JSONObject item = copy(items.get(i));
            item.remove("content");
            item.remove("pics");
            titles.put(item);
        }
        JSONObject column = find("columns", "resourceid", resourceId);
        JSONObject resource = json("resourceid", resourceId,
                "resname", column == null ? "" : column.optString("resourcename"),
                "resourcetitle", titles);
        return json("resource", new JSONArray().put(resource));
    }

    /**
     * infocontent.do?resourceid=&titleid=: the item with that titleid; with no titleid, the
     * column's article (the item whose titleid is the resourceid, else the column's first item).
     * {"titleid","title","source","time","content","url"}; unknown: content "" and a message.
     */
    static Object infocontent(ApiServer.Request request) throws Exception {
        JSONObject item = findInfo(request);
        if (item == null) {
            return json("content", "", "message", "文章不存在");
        }
        return json("titleid", item.getString("titleid"), "title", item.optString("titletext"),
                "source", item.optString("source"), "time", item.optString("time"),
                "content", item.optString("content"), "url", item.optString("url"));
    }

    /** pic.do?resourceid=&titleid=: {"titletext","downurl","pics":[{"title","content","name","picurl"}]}. */
    static Object pic(ApiServer.Request request) throws Exception {
        JSONObject item = findInfo(request);
        if (item == null || !item.has("pics")) {
            return error("1", "图集不存在");
        }
        return json("titletext", item.optString("titletext"), "downurl", item.optString("downurl"),
                "pics", item.getJSONArray("pics"));
    }

    /** infocount.do?titleid=&resourceid=&type=: {"titleid","commentcount"}. */
    static Object infocount(ApiServer.Request request) throws Exception {
        JSONObject item = findInfo(request);
        if (item == null) {
            return error("1", "资讯不存在");
        }
        return json("titleid", item.getString("titleid"), "commentcount", item.optInt("commentcount"));
    }

    /** /jmportal/upload/NAME: a small PNG whose colour follows NAME. */
    static Object upload(ApiServer.Request request) {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        return new ApiServer.Response(200, "image/png", ApiServer.png(name, 32, 48));
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject subtree(String rootId) throws Exception {
        JSONArray columns = data().getJSONArray("columns");
        Set<String> ids = new HashSet<>();
        ids.add(rootId);
        JSONArray result = new JSONArray();
        boolean grown = true;
        List<JSONObject> picked = new ArrayList<>();
        while (grown) {
            grown = false;
            for (int i = 0; i < columns.length(); i++) {
                JSONObject column = columns.getJSONObject(i);
                if (ids.contains(column.optString("parid")) && !picked.contains(column)) {
                    picked.add(column);
                    ids.add(column.optString("resourceid"));
                    grown = true;
                }
            }
        }
        for (int i = 0; i < columns.length(); i++) {
            if (picked.contains(columns.getJSONObject(i))) {
                result.put(columns.getJSONObject(i));
            }
        }
        return json("flag", flagOf(result), "resource", result);
    }

    private static JSONObject findInfo(ApiServer.Request request) {
        String titleId = request.param("titleid");
        String resourceId = request.param("resourceid");
        if (!titleId.isEmpty()) {
            return find("infos", "titleid", titleId);
        }
        JSONObject item = find("infos", "titleid", resourceId);
        if (item == null) {
            item = find("infos", "resourceid", resourceId);
        }
        return item;
    }
}
