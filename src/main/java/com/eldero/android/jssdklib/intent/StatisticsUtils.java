/*
 * Posts one visit-statistics record to the report endpoint through xUtils as a form body with
 * fifteen fields. The call runs asynchronously, and the outcome is only logged.
 */
package com.eldero.android.jssdklib.intent;

import android.content.Context;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 轻应用访问统计：把统计数据提交到服务端
 */
public class StatisticsUtils {

    private static final String TAG = "StatisticsUtils";

    /** 统计上报接口 */
    public static final String REPORT_URL = "http://api.example:8080/jmportal/interfaces/statistics.do";

    /**
     * 上报一条统计，参数为空串的项照样提交
     *
     * @param requestCount 页面内请求次数
     * @param startTime    打开时间（毫秒）
     * @param endTime      关闭时间（毫秒）
     * @param errorTime    出错时间（毫秒）
     */
    public static void report(Context context, String userId, String appKey, String secret, String appId,
                              String city, String region, String deviceId, String deviceCode, String network,
                              String requestCount, String startTime, String endTime, String errorUrl,
                              String errorTime, String errorCode) {
        // Each addBodyParameter maps one argument to a lowercase form field whose name can differ
        // from the Java name; deviceCode, for example, goes out as devicecode.
        RequestParams params = new RequestParams(REPORT_URL);
        params.addBodyParameter("userid", userId);
        params.addBodyParameter("appkey", appKey);
        params.addBodyParameter("secret", secret);
        params.addBodyParameter("appid", appId);
        params.addBodyParameter("city", city);
        params.addBodyParameter("region", region);
        params.addBodyParameter("deviceid", deviceId);
        params.addBodyParameter("devicecode", deviceCode);
        params.addBodyParameter("network", network);
        params.addBodyParameter("requestcount", requestCount);
        params.addBodyParameter("starttime", startTime);
        params.addBodyParameter("endtime", endTime);
        params.addBodyParameter("errorurl", errorUrl);
        params.addBodyParameter("errortime", errorTime);
        params.addBodyParameter("errorcode", errorCode);
        // post returns at once and the callbacks run later; x.Ext.init must already have run, as
        // BaseApplication does.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Success only logs the server reply; nothing is returned to the caller.
                Log.d(TAG, "report: " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are logged and dropped; the record is not kept for a later try.
                Log.d(TAG, "report failed: " + ex);
            }

            // Cancellation and completion need no work here.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
