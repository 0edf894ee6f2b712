/*
 * Lazily creates a single holder whose public MediaPlayer is shared by every caller.
 */
package com.eldero.android.widget.media;

import android.media.MediaPlayer;

/**
 * 全局共用的一个MediaPlayer，播放前后用reset回到空闲状态
 */
public class MediaPlayerHolder {

    private static MediaPlayerHolder instance;

    public MediaPlayer mediaPlayer = new MediaPlayer();

    private MediaPlayerHolder() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MediaPlayerHolder getInstance() {
        if (instance == null) {
            instance = new MediaPlayerHolder();
        }
        return instance;
    }
}
