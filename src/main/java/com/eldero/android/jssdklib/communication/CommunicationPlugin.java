/*
 * Opens phone-call, SMS and e-mail intents for JavaScript; execute dispatches on the action name
 * and passes the first argument on. A call needs CALL_PHONE: without it the number is kept in
 * phoneNumber and permission is requested with code 1, and onRequestPermissionResult places the
 * call once every requested permission is granted. None of these actions sends a result through
 * cbc.
 */
package com.eldero.android.jssdklib.communication;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.IntentUtils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;

public class CommunicationPlugin extends BaseCordovaPlugin {

    private String phoneNumber = "";


    private void callPhone(String phoneNum) {
        // Stored before the permission check because the asynchronous permission result reads it
        // back.
        phoneNumber = phoneNum;
        if (!this.cordova.hasPermission(Manifest.permission.CALL_PHONE)){
            this.cordova.requestPermission(this, 1,Manifest.permission.CALL_PHONE);
        } else {
            this.cordova.getActivity().startActivity(IntentUtils.getCallIntent(phoneNum));
        }
    }

    private void sendMessage(String message) {
        phoneNumber = message;
        this.cordova.getActivity().startActivity(IntentUtils.getSendSmsIntent(message));
    }

    private void sendEmail(String mail) {
        // startActivity throws when no app can handle the intent; the exception is caught and a
        // toast is shown instead.
        try {
            this.cordova.getActivity().startActivity(IntentUtils.getSendEmailIntent(mail));
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this.cordova.getActivity(), "尚未找到邮件应用！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected boolean execute(String action, JSONArray args) throws JSONException {
        if("callPhone".equals(action)){
            callPhone(args.getString(0));
            return true;
        } else if ("sendMessage".equals(action)){
            sendMessage(args.getString(0));
            return true;
        } else if ("sendEmail".equals(action)){
            sendEmail(args.getString(0));
            return true;
        }
        // Unknown actions return false.
        return false;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        for (int grantResult : grantResults) {
            // Any single denial ends with a permission toast and no call.
            if (grantResult == PackageManager.PERMISSION_DENIED){
                Toast.makeText(this.cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (requestCode == 1) {
            this.cordova.getActivity().startActivity(IntentUtils.getCallIntent(phoneNumber));
        }
    }
}
