/*
 * Cordova plugin base that stores each call's CallbackContext in a field, then hands the action to
 * the subclass's two-argument execute.
 */
package com.eldero.android.jssdklib;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * jssdk插件基类：保存本次调用的回调，再交给子类按action处理
 */
public abstract class BaseCordovaPlugin extends CordovaPlugin {

    /** 当前调用的回调，子类通过它回复页面 */
    protected CallbackContext cbc;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Stored before dispatch so the subclass can reply through cbc; each new call replaces the
        // stored context.
        this.cbc = callbackContext;
        return execute(action, args);
    }

    /**
     * 处理页面调用的action
     *
     * @return action是否有效
     */
    protected abstract boolean execute(String action, JSONArray args) throws JSONException;
}
