/*
 * ImageView that fits its picture centered and hands tap detection to the PhotoViewAttacher it
 * creates in its constructor.
 */
package com.eldero.android.platform.thirdgit.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

/**
 * 显示一张图片 (居中完整显示), 点击图片内外分别回调
 */
public class PhotoView extends AppCompatImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        // The attacher installs itself as this view's touch listener, so a later
        // setOnTouchListener on the view would replace it.
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }
}
