/*
 * Requests version data from the version URL, parses the JSON reply and chooses between a toast,
 * an optional update dialog, a forced update dialog and the callback's onError. checkVersion is
 * the entry point, and its success handler opens the two dialogs. Both dialogs build an
 * ACTION_VIEW intent for the downloadurl. If resolvesToOtherApp finds no default app,
 * pinToStockBrowser aims the intent at the stock browser. The forced dialog receives no callback,
 * so nothing is reported to the caller once it shows.
 */
package com.eldero.android.product.base.version;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.api.ApiUrlBuilder;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Singleton that asks the server for the latest version. Toasts happen only when versionType
 * is "about"; every caller gets onSuccess("1") or onError unless the forced update dialog is
 * shown. The optional update dialog answers onSuccess("1") however it is closed.
 */
public class UpdateChecker {
    /**
     * Created eagerly when the class loads; getInstance always returns this single object.
     */
    private static UpdateChecker instance = new UpdateChecker();
    private static int retryCount;

    private UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        return instance;
    }

    private void showForcedUpdateDialog(final Context context, final HashMap<String, String> updateInfo) {
        // setCancelable(false) stops back and outside taps from closing the dialog, and no
        // callback is passed in, so the caller's flow does not resume from here.
        new AlertDialog.Builder(context).setCancelable(false)
                .setTitle(R.string.check_version_prompt_update)
                .setMessage(updateInfo.get("prompt"))//显示内容
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int whichButton) {
                        // Any exception while building or starting the intent, such as no activity
                        // to handle it, is printed and dropped.
                        try {

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(updateInfo.get("downloadurl")));
                            // With no single default handler, resolveActivity returns the system
                            // resolver from package "android". The intent is then pinned to the
                            // stock browser if it is installed; otherwise the resolver lets the
                            // user pick a browser.
                            if (resolvesToOtherApp(context, intent)) {

                            } else {
                                pinToStockBrowser(context, intent);
                            }
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    private void showOptionalUpdateDialog(final Context context, final HashMap<String, String> updateInfo, final Callback.CommonCallback callback) {
        // Being cancelable routes back and outside taps to the cancel listener below.
        new AlertDialog.Builder(context).setCancelable(true)
                .setTitle(R.string.check_version_prompt_update)
                .setMessage(updateInfo.get("prompt"))
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int whichButton) {
                        // The dialog is dismissed before the download page opens.
                        dlg.dismiss();
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(updateInfo.get("downloadurl")));
                            if (resolvesToOtherApp(context, intent)) {

                            } else {
                                pinToStockBrowser(context, intent);
                            }
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The catch above does not stop this call, so the caller resumes even when
                        // the download page failed to open.
                        callback.onSuccess("1");
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dlg) {
                        // Back or a tap outside goes on like cancel.
                        callback.onSuccess("1");
                    }
                })
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int whichButton) {
                        dlg.dismiss();
                        callback.onSuccess("1");
                    }
                })
                .show();
    }

    /**
     * versionType "about" turns on the toasts. progressDialog may be null; when given, it is
     * dismissed on success and on network error. activity is the context for the dialogs, and
     * callback receives the outcome as onSuccess("1") or onError.
     */
    public void checkVersion(final String versionType, final Activity activity, final ProgressDialog progressDialog, final Callback.CommonCallback callback) {
        String url = ApiUrlBuilder.getInstance().buildVersionUrl();
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Only the optional and forced branches fill this map. A key missing from the
                // reply stays absent, so the dialog can get a null message or a null download
                // address.
                HashMap<String, String> updateInfo = new HashMap<>();
                try {
                    JSONObject jo = new JSONObject(result);
                    // A reply with both modecode and message is a server-side error, reported to
                    // the callback's onError.
                    if (!jo.isNull("modecode") && !jo.isNull("message")) {
                        if ("about".equals(versionType)) {
                            ToastUtils.showShort(jo.getString("message"));
                        }
                        callback.onError(new Exception(jo.getString("message")), false);
                        return;
                    }

                    // hasnew is "0" for none, "1" for optional and "2" for forced. A missing key
                    // or any other value goes to the callback's onError.
                    if (!jo.isNull("hasnew")) {
                        String mode = jo.getString("hasnew");
                        //无新板本
                        if ("0".equals(mode)) {
                            if ("about".equals(versionType)) {
                                ToastUtils.showShort(R.string.check_version_mostnew_app);
                            }
                            callback.onSuccess("1");
                        } else if ("1".equals(mode)) {//可选更新
                            //判断是否有更新信息
                            if (!jo.isNull("updatemsg")) {
                                // getJSONObject throws when updatemsg is not an object; the outer
                                // catch then sends the exception to onError.
                                JSONObject updateMsg = jo.getJSONObject("updatemsg");
                                //判断版本信息
                                if (!updateMsg.isNull("newversion")) {
                                    updateInfo.put("newversion", updateMsg.getString("newversion"));
                                }
                                if (!updateMsg.isNull("prompt")) {
                                    updateInfo.put("prompt", updateMsg.getString("prompt"));
                                }
                            }
                            if (!jo.isNull("downloadurl")) {
                                updateInfo.put("downloadurl", jo.getString("downloadurl"));
                            }
                            if (!jo.isNull("html")) {
                                updateInfo.put("html", jo.getString("html"));
                            }
                            showOptionalUpdateDialog(activity, updateInfo, callback);
                        } else if ("2".equals(mode)) {//强制更新
                            if (!jo.isNull("updatemsg")) {
                                JSONObject updateMsg = jo.getJSONObject("updatemsg");
                                //判断版本信息
                                if (!updateMsg.isNull("newversion")) {
                                    updateInfo.put("newversion", updateMsg.getString("newversion"));
                                }
                                if (!updateMsg.isNull("prompt")) {
                                    updateInfo.put("prompt", updateMsg.getString("prompt"));
                                }
                            }
                            if (!jo.isNull("downloadurl")) {
                                updateInfo.put("downloadurl", jo.getString("downloadurl"));
                            }
                            if (!jo.isNull("html")) {
                                updateInfo.put("html", jo.getString("html"));
                            }
                            showForcedUpdateDialog(activity, updateInfo);
                        } else {
                            // For example, {"hasnew":"3"} calls onError with the message "hasnew
                            // 3".
                            callback.onError(new Exception("hasnew " + mode), false);
                        }

                    } else {
                        callback.onError(new Exception("no hasnew"), false);
                    }
                } catch (Exception e) {
                    // Any JSON parsing failure, including a body that is not JSON, reaches onError
                    // here. The progress dialog has already been dismissed at this point.
                    e.printStackTrace();
                    callback.onError(e, false);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failure: the progress dialog closes, the "about" path toasts, and the
                // callback's onError runs.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if ("about".equals(versionType)) {
                    ToastUtils.showShort(R.string.data_error);
                }
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Returns true when one app other than the system is the default handler. When nothing
     * matches, resolveActivity returns null and the field access throws; the dialogs' catch blocks
     * absorb that exception.
     */
    public boolean resolvesToOtherApp(Context context, Intent intent) {
        // Only activities that accept implicit default intents are considered.
        return !"android".equals(context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName);
    }

    /** Pins the intent to the stock browser if it is installed; otherwise the resolver lets the user pick. */
    private static void pinToStockBrowser(Context context, Intent intent) {
        // Naming the package and class makes the intent explicit, aimed at that one activity.
        intent.setClassName("com.android.browser",
                "com.android.browser.BrowserActivity");
        // With flags 0, resolveActivity returns null when that component is not installed.
        // Clearing the component then makes the intent implicit again.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            intent.setComponent(null);
        }
    }
}
