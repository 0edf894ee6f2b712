/*
 * Turns the arguments of an image tap in an article page into a PhotoBrowseActivity launch,
 * started from the stored activity.
 */
package com.eldero.android.product.base.article;

import android.app.Activity;

import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 文章页面中图片点击（js://webview?arg1=&arg2=&arg3=）的处理：打开图片浏览
 */
public class JsInvoker {

    private Activity activity;

    public JsInvoker(Activity activity) {
        this.activity = activity;
    }

    /**
     * 浏览文章中的图片
     * @param srcList     文章中所有图片地址，以";"分隔
     * @param current     点击的图片地址
     * @param sourceTitle 来源和标题，以";"分隔
     */
    public void browsePictures(String srcList, String current, String sourceTitle) {
        if (srcList == null || sourceTitle == null) {
            return; // 不是图片点击的链接
        }
        // For example, "a.jpg;b.jpg" gives [a.jpg, b.jpg]. split drops trailing empty entries, so
        // "a.jpg;" gives a single picture.
        ArrayList<String> pics = new ArrayList<>(Arrays.asList(srcList.split(";")));
        // An unknown or null current gives -1 from indexOf, so browsing opens at the first
        // picture.
        int position = Math.max(pics.indexOf(current), 0);
        // A limit of 2 keeps any later ';' in the title. For example, "src;t;x" gives source "src"
        // and title "t;x". With no ';' the title is "".
        String[] parts = sourceTitle.split(";", 2);
        String title = parts.length > 1 ? parts[1] : "";
        PhotoBrowseActivity.start(activity, pics, title, parts[0], position);
    }
}
