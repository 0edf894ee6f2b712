package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.ApiServer.JMPORTAL;
import static stubserver.ApiServer.copy;
import static stubserver.ApiServer.data;
import static stubserver.ApiServer.error;
import static stubserver.ApiServer.find;
import static stubserver.ApiServer.json;
import static stubserver.ApiServer.route;

/**
 * The info screens' endpoints of the stand-in API server (jmportal interfaces): the search of
 * info (SearchInfoActivity through SearchRequester / SearchResultParser). JSON names are those
 * SearchResultParser reads.
 */
final class InfoEndpoints {

    private InfoEndpoints() {
    }

    static void register() {
        route(JMPORTAL + "searchinfolist.do", InfoEndpoints::searchinfolist);
    }

    /**
     * searchinfolist.do?resourceid=&page=&num= with POST keyword: the items of that column (all
     * columns when resourceid is empty) whose titletext contains the keyword, page by page (page 1
     * first, num items each). Items are grouped by their column in the order found:
     * {"resource":[{"resourceid","resname","resourcetitle":[items]}]}. No keyword, or a column
     * that doesn't exist: {"modecode","message"}.
     */
    static Object searchinfolist(ApiServer.Request request) throws Exception {
        String keyword = request.param("keyword").trim();
        String resourceId = request.param("resourceid");
        if (keyword.isEmpty()) {
            return error("1", "请输入关键字");
        }
        if (!resourceId.isEmpty() && find("columns", "resourceid", resourceId) == null) {
            return error("1", "栏目不存在");
        }
        List<JSONObject> found = new ArrayList<>();
        JSONArray infos = data().optJSONArray("infos");
        for (int i = 0; infos != null && i < infos.length(); i++) {
            JSONObject item = infos.getJSONObject(i);
            if ((resourceId.isEmpty() || resourceId.equals(item.optString("resourceid")))
                    && item.optString("titletext").contains(keyword)) {
                found.add(item);
            }
        }
        int num = Math.max(request.intParam("num", 10), 1);
        int from = (Math.max(request.intParam("page", 1), 1) - 1) * num;
        JSONArray resources = new JSONArray();
        JSONObject group = null;
        for (int i = from; i < found.size() && i < from + num; i++) {
            JSONObject item = copy(found.get(i));
            item.remove("content");
            item.remove("pics");
            String id = item.optString("resourceid");
            if (group == null || !id.equals(group.getString("resourceid"))) {
                JSONObject column = find("columns", "resourceid", id);
                group = json("resourceid", id, "resname", column == null ? "" : column.optString("resourcename"),
                        "resourcetitle", new JSONArray());
                resources.put(group);
            }
            group.getJSONArray("resourcetitle").put(item);
        }
        return json("resource", resources);
    }
}
