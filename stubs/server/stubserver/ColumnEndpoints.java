package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import static stubserver.ApiServer.JMPORTAL;
import static stubserver.ApiServer.data;
import static stubserver.ApiServer.error;
import static stubserver.ApiServer.find;
import static stubserver.ApiServer.json;
import static stubserver.ApiServer.route;
import static stubserver.ApiServer.store;

/**
 * The column owner's endpoints of the stand-in API server (jmportal interfaces): the pushed
 * messages of the message center and the subscriptions (classes, subscribable columns, a user's
 * subscriptions, subscribe/unsubscribe). Data: data.json "pushinfos", "bookclasses", "bookcates";
 * a user's subscriptions are kept in ApiServer.store("mybookcates:" + loginid), oldest first.
 */
final class ColumnEndpoints {

    private ColumnEndpoints() {
    }

    static void register() {
        route(JMPORTAL + "pushinfolist.do", ColumnEndpoints::pushinfolist);
        route(JMPORTAL + "bookcatesdimension.do", ColumnEndpoints::bookcatesdimension);
        route(JMPORTAL + "bookcateslist.do", ColumnEndpoints::bookcateslist);
        route(JMPORTAL + "mybookcateslist.do", ColumnEndpoints::mybookcateslist);
        route(JMPORTAL + "mybookcates.do", ColumnEndpoints::mybookcates);
    }

    /**
     * pushinfolist.do?sendtime=&type=&page=: the pushed messages, newest first. type 1 gives the
     * newest "page" messages; type 2 the "page" messages sent before sendtime.
     * {"resource":[{"resourceid","resname","resourcetitle":[items]}]} (SearchResultParser).
     */
    static Object pushinfolist(ApiServer.Request request) throws Exception {
        JSONArray pushed = data().getJSONArray("pushinfos");
        boolean older = request.intParam("type", 1) == 2;
        long before = older ? Long.parseLong(request.param("sendtime")) : Long.MAX_VALUE;
        int count = request.intParam("page", 10);
        JSONArray titles = new JSONArray();
        for (int i = 0; i < pushed.length() && titles.length() < count; i++) {
            if (Long.parseLong(pushed.getJSONObject(i).getString("time")) < before) {
                titles.put(pushed.getJSONObject(i));
            }
        }
        return json("resource", new JSONArray().put(json("resourceid", "push", "resname", "推送消息", "resourcetitle", titles)));
    }

    /** bookcatesdimension.do: {"resource":[{"classid","classname"}]}. */
    static Object bookcatesdimension(ApiServer.Request request) throws Exception {
        return json("resource", data().getJSONArray("bookclasses"));
    }

    /** bookcateslist.do: every subscribable column, {"resource":[SubscribeInfo fields + classid]}. */
    static Object bookcateslist(ApiServer.Request request) throws Exception {
        return json("resource", data().getJSONArray("bookcates"));
    }

    /** mybookcateslist.do?loginid=: the columns this user subscribed to, in the order subscribed. */
    static Object mybookcateslist(ApiServer.Request request) throws Exception {
        String loginId = request.param("loginid");
        if (loginId.isEmpty()) {
            return error("1", "请先登录");
        }
        JSONArray result = new JSONArray();
        for (JSONObject subscribed : store("mybookcates:" + loginId)) {
            JSONObject cate = find("bookcates", "resourceid", subscribed.getString("resourceid"));
            if (cate != null) {
                result.put(cate);
            }
        }
        return json("resource", result);
    }

    /**
     * mybookcates.do?loginid=&resourceid=&type=: type 1 subscribes, type 2 unsubscribes.
     * {"result":"true"|"false","message"}; a column no longer in "bookcates" can't be subscribed.
     */
    static Object mybookcates(ApiServer.Request request) throws Exception {
        String loginId = request.param("loginid");
        String resourceId = request.param("resourceid");
        int type = request.intParam("type", 0);
        if (loginId.isEmpty()) {
            return json("result", "false", "message", "请先登录");
        }
        List<JSONObject> subscribed = store("mybookcates:" + loginId);
        JSONObject current = null;
        for (JSONObject item : subscribed) {
            if (item.getString("resourceid").equals(resourceId)) {
                current = item;
            }
        }
        if (type == 1) {
            if (find("bookcates", "resourceid", resourceId) == null) {
                return json("result", "false", "message", "该栏目已下线");
            }
            if (current == null) {
                subscribed.add(json("resourceid", resourceId));
            }
            return json("result", "true", "message", "订阅成功");
        }
        if (type == 2) {
            if (current == null) {
                return json("result", "false", "message", "未订阅该栏目");
            }
            subscribed.remove(current);
            return json("result", "true", "message", "已取消订阅");
        }
        return json("result", "false", "message", "操作类型有误");
    }
}
