/*
 * Shows and changes three stored settings: push, data saving and font size. Their values are kept
 * in SPUtils under "issetting_pushopen", "issetting_saveflowopen" and "font_pos". Data saving and
 * font size change synchronously. Push changes go through XGPushManager and finish asynchronously
 * by two routes: unregister posts a "push" EventBus event handled by onPushUnregistered, and
 * register sends message 1 or 2 to SettingHandler. Each route has its own progress dialog.
 */
package com.eldero.android.product.application.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rxbus.BusEvent;
import com.eldero.android.platform.rxbus.EventBus;
import com.eldero.android.product.R;
import com.eldero.android.product.view.TopToolBar;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ViewInject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    //绑定XML控件
    //标题栏
    @ViewInject(R.id.top_toolbar)
    private TopToolBar topToolBar;
    //推送
    @ViewInject(R.id.push_chooseimg)
    private ImageView pushImage;
    //省流量
    @ViewInject(R.id.saveflow_chooseimg)
    private ImageView saveFlowImage;
    //字体改变大小
    @ViewInject(R.id.xiao)
    private TextView smallFontView;
    @ViewInject(R.id.zhong)
    private TextView mediumFontView;
    @ViewInject(R.id.da)
    private TextView largeFontView;

    private ProgressDialog dialog;
    /**
     * Static because SettingHandler, a static class, dismisses it; it belongs to registering,
     * while dialog belongs to unregistering.
     */
    private static ProgressDialog progressDialog;
    /**
     * Current push state. togglePush reads it to pick register or unregister, and the push
     * callbacks update it.
     */
    private Boolean pushOpen;
    private Boolean saveFlowOpen;

    private SettingHandler handler;

    @Override
    public void initPresenter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.product_setting;
    }

    @Override
    protected void initViews() {

        // Created before any toggle, because the register callback sends its result to this
        // handler.
        handler = new SettingHandler(this);

        // Both flags default to false, so a new install shows both checkboxes off.
        pushOpen = SPUtils.getInstance().getBoolean("issetting_pushopen", false);
        saveFlowOpen = SPUtils.getInstance().getBoolean("issetting_saveflowopen", false);

        pushImage.setImageResource(pushOpen ? R.drawable.checkbox_setting_on : R.drawable.checkbox_setting_off);

        saveFlowImage.setImageResource(saveFlowOpen ? R.drawable.checkbox_setting_on : R.drawable.checkbox_setting_off);

        updateFontButtons();
        smallFontView.setOnClickListener(this);
        mediumFontView.setOnClickListener(this);
        largeFontView.setOnClickListener(this);
        pushImage.setOnClickListener(SettingActivity.this);
        saveFlowImage.setOnClickListener(SettingActivity.this);
        topToolBar.setOnLeftClickListener(this::finish);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiao:
                // Positions are stored in reverse of the button order: 2 is small, 1 medium, 0
                // large; updateFontButtons reads the same mapping.
                SPUtils.getInstance().put("font_pos", 2);
                updateFontButtons();
                break;
            case R.id.zhong:
                SPUtils.getInstance().put("font_pos", 1);
                updateFontButtons();
                break;
            case R.id.da:
                SPUtils.getInstance().put("font_pos", 0);
                updateFontButtons();
                break;
            case R.id.push_chooseimg:
                togglePush();
                break;
            case R.id.saveflow_chooseimg:
                toggleSaveFlow();
                break;

            default:
                break;
        }
    }

    public void togglePush() {
        // The unregister callback posts its result as the "push" bus event handled by
        // onPushUnregistered.
        if (pushOpen) {
            // The dialog is shown only when the window has focus; otherwise dialog may stay null,
            // or keep one from an earlier toggle, which onPushUnregistered then dismisses.
            if (hasWindowFocus()) {
                dialog = new ProgressDialog(SettingActivity.this);
                dialog.setMessage(getString(R.string.please_wait));
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            XGPushManager.unregisterPush(Utils.getContext(), new XGIOperateCallback() {
                @Override
                public void onFail(Object data, int errCode, String msg) {
                    EventBus.getInstance().post("push", false);
                }

                @Override
                public void onSuccess(Object data, int flag) {
                    EventBus.getInstance().post("push", true);
                }
            });
        } else {
            if (hasWindowFocus()) {
                progressDialog = new ProgressDialog(SettingActivity.this);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
            // The state and the stored flag are set inside the callback, but the checkbox and
            // dialog are updated through handler messages 1 (success) and 2 (failure).
            XGPushManager.registerPush(Utils.getContext(), new XGIOperateCallback() {
                @Override
                public void onFail(Object data, int errCode, String msg) {
                    LogUtils.log(errCode + "====onFail====" + msg);
                    pushOpen = false;
                    ToastUtils.show(R.string.setting_pushinfo_open_fail);
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onSuccess(Object data, int flag) {
                    pushOpen = true;
                    SPUtils.getInstance().put("issetting_pushopen", Boolean.valueOf(true));
                    handler.sendEmptyMessage(1);
                }
            });
        }
    }

    public void toggleSaveFlow() {
        // Flips the flag and its checkbox, then stores it. Starting from false, the image turns
        // on, the flag becomes true and true is saved.
        if (saveFlowOpen) {
            saveFlowImage.setImageResource(R.drawable.checkbox_setting_off);
            saveFlowOpen = false;
            ToastUtils.show(R.string.setting_nopictures_close);
        } else {
            saveFlowImage.setImageResource(R.drawable.checkbox_setting_on);
            saveFlowOpen = true;
            ToastUtils.show(R.string.setting_nopictures_open);
        }
        SPUtils.getInstance().put("issetting_saveflowopen", saveFlowOpen);
    }

    /**
     * The "push" subscription is bound to the activity lifecycle, so unregister results stop
     * arriving once the activity ends.
     */
    @Override
    protected void initData() {
        //注销推送的结果通过事件总线返回
        EventBus.getInstance().toObservable("push").compose(bindToLifecycle()).subscribe(this::onPushUnregistered);
    }


    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep it alive;
     * the static dialog field is reached directly.
     */
    private static class SettingHandler extends Handler {
        private WeakReference<SettingActivity> activityRef;

        private SettingHandler(SettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 means registering succeeded: dismiss, switch the checkbox on and toast.
            // Message 2 means it failed: dismiss only, since the failure callback already showed a
            // toast.
            if (msg.what == 1) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                activityRef.get().pushImage.setImageResource(R.drawable.checkbox_setting_on);
                ToastUtils.show(R.string.setting_pushinfo_open);
            } else if (msg.what == 2) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    void onPushUnregistered(BusEvent event) {
        if (dialog != null){
            dialog.dismiss();
        }
        // event.data is true when unregistering succeeded; only then are the state, stored flag
        // and checkbox turned off. On failure the setting stays on.
        if ((boolean) event.data) {
            pushOpen = false;
            SPUtils.getInstance().put("issetting_pushopen", Boolean.valueOf(false));
            pushImage.setImageResource(R.drawable.checkbox_setting_off);
            ToastUtils.show(R.string.setting_pushinfo_close);
        } else {
            ToastUtils.show(R.string.setting_pushinfo_close_error);
        }
    }

    /**
     * 显示当前字体大小
     */
    private void updateFontButtons() {
        // With no stored value, position 1 is used, so the medium button is highlighted. The
        // matching button gets the selected background and white text; the other two get the
        // default background and theme color.
        int pos = SPUtils.getInstance().getInt("font_pos", 1);
        smallFontView.setBackgroundResource(pos == 2 ? R.drawable.product_center_btn_bg_select : R.drawable.product_center_btn_bg);
        mediumFontView.setBackgroundResource(pos == 1 ? R.drawable.product_center_btn_bg_select : R.drawable.product_center_btn_bg);
        largeFontView.setBackgroundResource(pos == 0 ? R.drawable.product_center_btn_bg_select : R.drawable.product_center_btn_bg);

        smallFontView.setTextColor(pos == 2 ? ContextCompat.getColor(SettingActivity.this, R.color.white) : ContextCompat.getColor(SettingActivity.this, R.color.app_theme_color));
        mediumFontView.setTextColor(pos == 1 ? ContextCompat.getColor(SettingActivity.this, R.color.white) : ContextCompat.getColor(SettingActivity.this, R.color.app_theme_color));
        largeFontView.setTextColor(pos == 0 ? ContextCompat.getColor(SettingActivity.this, R.color.white) : ContextCompat.getColor(SettingActivity.this, R.color.app_theme_color));
    }

}
