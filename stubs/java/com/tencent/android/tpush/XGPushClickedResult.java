// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written for this project:
// the notification an activity was opened from (read from the starting intent's extras).
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {

    /** long：被点击的推送消息 id；有这个 extra 的 Intent 视为由推送通知打开 */
    public static final String EXTRA_MSG_ID = "tpush.clicked.msg_id";
    public static final String EXTRA_TITLE = "tpush.clicked.title";
    public static final String EXTRA_CONTENT = "tpush.clicked.content";

    private final long msgId;
    private final String title;
    private final String content;

    XGPushClickedResult(Intent intent) {
        msgId = intent.getLongExtra(EXTRA_MSG_ID, 0);
        title = intent.getStringExtra(EXTRA_TITLE);
        content = intent.getStringExtra(EXTRA_CONTENT);
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
