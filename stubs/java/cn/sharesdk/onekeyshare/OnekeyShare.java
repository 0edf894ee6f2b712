// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), written for this project:
// show() keeps what was shared as the last share record (getLastShare(), for tests) and hands
// title, text and link to the system share sheet (Intent.ACTION_SEND, text/plain).
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private static Map<String, Object> lastShare;

    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public void setPlatform(String platform) {
        params.put("platform", platform);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    /**
     * true：不显示编辑界面直接分享
     */
    public void setSilent(boolean silent) {
        params.put("silent", silent);
    }

    /**
     * 分享：记下本次内容，再打开系统分享面板
     */
    public void show(Context context) {
        if (ShareSDK.getContext() == null) {
            ShareSDK.initSDK(context);
        }
        synchronized (OnekeyShare.class) {
            lastShare = Collections.unmodifiableMap(new HashMap<String, Object>(params));
        }
        StringBuilder text = new StringBuilder();
        if (params.get("text") != null) {
            text.append(params.get("text"));
        }
        Object url = params.get("url") != null ? params.get("url") : params.get("titleUrl");
        if (url != null && text.indexOf(url.toString()) < 0) {
            text.append(text.length() > 0 ? "\n" : "").append(url);
        }
        // ShareSDK's OnekeyShare shares the image and, with setPlatform or setSilent, can go
        // straight to one platform. Here platform, imagePath and silent reach only the share
        // record, and the system sheet gets text alone.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (params.get("title") != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, params.get("title").toString());
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Object title = params.get("title");
        Intent chooser = Intent.createChooser(send, title != null ? title.toString() : null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * 最近一次 show() 分享的内容（platform、title、titleUrl、text、imagePath、url、silent），没有时为 null
     */
    public static synchronized Map<String, Object> getLastShare() {
        return lastShare;
    }
}
