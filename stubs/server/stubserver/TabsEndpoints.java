package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.ApiServer.JLZWFW;
import static stubserver.ApiServer.data;
import static stubserver.ApiServer.json;
import static stubserver.ApiServer.route;

/**
 * The affairs tab's endpoints (jlzwfw interfaces): departments and service items, from
 * data.json "affairs". JSON names are those AffairsPresenterImpl reads. (The convenience tab
 * needs none of its own: it reads cates.do, whose site rows are in data.json "columns".)
 */
final class TabsEndpoints {

    /** typeid 1, 2, 3 = the declare, pre-review, appointment flag (index 0, 1, 2 of an item's "flags"). */
    private static final String[] PAGES = {"declare", "prereview", "appointment"};

    private TabsEndpoints() {
    }

    static void register() {
        route(JLZWFW + "getDeptList.do", TabsEndpoints::deptList);
        route(JLZWFW + "getItemList.do", TabsEndpoints::itemList);
    }

    /**
     * getDeptList.do?typeid=: {"result":[{"id","name"}]}; typeid 0 gives every department, 1-3 the
     * departments that have an item offering that kind of service.
     */
    static Object deptList(ApiServer.Request request) throws Exception {
        JSONObject affairs = data().getJSONObject("affairs");
        JSONArray departments = affairs.getJSONArray("departments");
        List<JSONObject> items = filter(affairs, "", "", request.param("typeid"));
        JSONArray result = new JSONArray();
        for (int i = 0; i < departments.length(); i++) {
            JSONObject department = departments.getJSONObject(i);
            for (JSONObject item : items) {
                if (item.getString("depid").equals(department.getString("id"))) {
                    result.put(json("id", department.getString("id"), "name", department.getString("name")));
                    break;
                }
            }
        }
        return json("result", result);
    }

    /**
     * getItemList.do?depid=&keyword=&page=&typeid=&hot=&run=: the items of that department ("" all)
     * whose name contains the keyword and that offer the type, hot=1 most visited first, run=1
     * shortest promised days first (hot wins when both), "pagesize" a page from page 1;
     * {"result":[...]}, empty past the last page.
     */
    static Object itemList(ApiServer.Request request) throws Exception {
        JSONObject affairs = data().getJSONObject("affairs");
        List<JSONObject> items = filter(affairs, request.param("depid"), request.param("keyword"), request.param("typeid"));
        if ("1".equals(request.param("run"))) {
            items.sort(Comparator.comparingInt(item -> item.optInt("promiseddays")));
        }
        if ("1".equals(request.param("hot"))) {
            items.sort(Comparator.comparingInt(item -> -item.optInt("hot")));
        }
        int size = affairs.getInt("pagesize");
        int from = (Math.max(request.intParam("page", 1), 1) - 1) * size;
        JSONObject pages = affairs.getJSONObject("pages");
        JSONArray result = new JSONArray();
        for (int i = from; i < items.size() && i < from + size; i++) {
            JSONObject item = items.get(i);
            JSONObject department = department(affairs, item.getString("depid"));
            String flags = item.getString("flags");
            String flowId = item.getString("flowid");
            result.put(json("name", item.getString("name"), "flowid", flowId,
                    "organization", department.getString("name"), "consultphone", department.getString("phone"),
                    "legaldays", item.getString("legaldays"), "promiseddays", item.getString("promiseddays"),
                    "star", item.getString("star"),
                    "guideenabled", "1", "guideurl", pages.getString("guide") + "?flowid=" + flowId,
                    "declareenabled", flags.substring(0, 1), "declareurl", pages.getString("declare"),
                    "prereviewenabled", flags.substring(1, 2), "prereviewurl", pages.getString("prereview"),
                    "appointmentenabled", flags.substring(2, 3), "appointmenturl", pages.getString("appointment")));
        }
        return json("result", result);
    }

    private static JSONObject department(JSONObject affairs, String id) throws Exception {
        JSONArray departments = affairs.getJSONArray("departments");
        for (int i = 0; i < departments.length(); i++) {
            if (departments.getJSONObject(i).getString("id").equals(id)) {
                return departments.getJSONObject(i);
            }
        }
        return json("name", "", "phone", "");
    }

    private static List<JSONObject> filter(JSONObject affairs, String depId, String keyword, String typeId) throws Exception {
        JSONArray all = affairs.getJSONArray("items");
        int type = typeId.isEmpty() ? 0 : Integer.parseInt(typeId);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if ((depId.isEmpty() || depId.equals(item.getString("depid")))
                    && item.getString("name").contains(keyword)
                    && (type < 1 || type > PAGES.length || item.getString("flags").charAt(type - 1) == '1')) {
                items.add(item);
            }
        }
        return items;
    }
}
