/*
 * Fetches the department filter list and pages of service items over HTTP with xUtils and passes
 * them to AffairsView. Both requests answer the view on success, on parse error and on network
 * error. Only cancellation sends nothing. Department lists begin with a local 全部 entry, and item
 * pages report success only when at least one item was parsed.
 */
package com.eldero.android.product.base.banshi.mvp;

import android.app.Activity;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.base.banshi.model.CategoryItem;
import com.eldero.android.product.base.banshi.model.ServiceItem;
import com.eldero.android.product.base.banshi.mvp.contract.AffairsPresenter;
import com.eldero.android.product.base.banshi.mvp.contract.AffairsView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 办事：部门列表 getDeptList.do 与事项列表 getItemList.do
 */
public class AffairsPresenterImpl extends BasePresenter<AffairsView> implements AffairsPresenter {

    private Activity activity;

    public AffairsPresenterImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadDepartments(String typeId) {
        RequestParams params = new RequestParams(AppConfig.deptListApiUrl);
        params.addQueryStringParameter("typeid", typeId);
        // 首项"全部"没有ID，确认时按名称识别并以空部门ID请求
        final List<CategoryItem> departments = new ArrayList<>();
        // Added before the request, so 全部 stays first whatever the reply holds.
        CategoryItem all = new CategoryItem();
        all.setName("全部");
        departments.add(all);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // getJSONArray throws when result is missing or not an array. Entries added
                    // before the throw are kept. For example, if the 3rd of 5 entries is not an
                    // object, the list is 全部 plus two departments.
                    JSONArray array = new JSONObject(result).getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        CategoryItem item = new CategoryItem();
                        // A missing id becomes "", unlike the null id of 全部.
                        item.setId(json.optString("id"));
                        item.setName(json.optString("name"));
                        departments.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even after a parse error, so the view always gets at least 全部.
                view.onDepartmentsLoaded(departments);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request delivers only 全部.
                view.onDepartmentsLoaded(departments);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void loadItems(String departmentId, String keyWord, int pageIndex, String typeId, String hotOrder, String runOrder) {
        RequestParams params = new RequestParams(AppConfig.itemListApiUrl);
        params.addQueryStringParameter("depid", departmentId);
        params.addQueryStringParameter("keyword", keyWord);
        // Sent as decimal text. The contract counts pages from 1.
        params.addQueryStringParameter("page", String.valueOf(pageIndex));
        params.addQueryStringParameter("typeid", typeId);
        params.addQueryStringParameter("hot", hotOrder);
        params.addQueryStringParameter("run", runOrder);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                List<ServiceItem> items = new ArrayList<>();
                try {
                    // Throws when result is missing or not an array. The catch below then sends
                    // whatever was parsed so far.
                    JSONArray array = new JSONObject(result).getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        ServiceItem item = new ServiceItem();
                        // A missing key becomes "" for every field.
                        item.setName(json.optString("name"));
                        item.setOrganization(json.optString("organization"));
                        item.setLegalDays(json.optString("legaldays"));
                        item.setPromisedDays(json.optString("promiseddays"));
                        item.setConsultPhone(json.optString("consultphone"));
                        item.setFlowId(json.optString("flowid"));
                        item.setStar(json.optString("star"));
                        item.setGuideEnabled(json.optString("guideenabled"));
                        item.setDeclareEnabled(json.optString("declareenabled"));
                        item.setPreReviewEnabled(json.optString("prereviewenabled"));
                        item.setAppointmentEnabled(json.optString("appointmentenabled"));
                        item.setGuideUrl(json.optString("guideurl"));
                        item.setDeclareUrl(json.optString("declareurl"));
                        item.setPreReviewUrl(json.optString("prereviewurl"));
                        item.setAppointmentUrl(json.optString("appointmenturl"));
                        items.add(item);
                    }
                } catch (JSONException e) {
                    // A page cut short by a bad entry still delivers the items before it. For
                    // example, 10 entries with the 4th malformed yield 3 items and true.
                    e.printStackTrace();
                }
                // 空页按失败处理，界面提示"暂无办事事项"或"没有更多办事事项"
                view.onItemsLoaded(items, items.size() > 0);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A new empty list, so the view gets no items on failure rather than null.
                view.onItemsLoaded(new ArrayList<ServiceItem>(), false);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
