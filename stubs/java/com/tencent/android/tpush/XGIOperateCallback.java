// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written for this project:
// result of a register / unregister call.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    /**
     * @param data 注册时为设备 token
     */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
