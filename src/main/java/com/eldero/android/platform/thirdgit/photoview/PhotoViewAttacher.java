/*
 * Touch listener that turns a short press-and-release into a tap and reports it relative to the
 * drawn picture. onTouch records the down point and checks the drift on up. onTap then maps the
 * point through getDisplayRect to 0..1 fractions, or reports an outside tap.
 */
package com.eldero.android.platform.thirdgit.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Watches the taps on an ImageView and tells whether they hit the drawn picture.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    private final ImageView imageView;
    private final int touchSlop;
    private OnPhotoTapListener photoTapListener;
    private float downX, downY;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // touchSlop is the system distance in pixels that a finger may drift and still count as a
        // tap.
        this.touchSlop = ViewConfiguration.get(imageView.getContext()).getScaledTouchSlop();
        imageView.setOnTouchListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    /**
     * 图片在控件中实际绘制的区域, 没有图片时为 null
     */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // The intrinsic size is mapped through the image matrix, then shifted by padding because
        // the matrix works in the content area. Example: a 100x50 picture FIT_CENTER'd in a
        // 400x400 view with no padding maps to (0,100)-(400,300).
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageView.getImageMatrix().mapRect(rect);
        rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        return rect;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Only DOWN and UP are handled; MOVE and any other action change nothing.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 手指移动超过 touchSlop 不算点击
                if (Math.abs(ev.getX() - downX) <= touchSlop && Math.abs(ev.getY() - downY) <= touchSlop) {
                    onTap(ev.getX(), ev.getY());
                }
                break;
        }
        // Returning true consumes every event, including DOWN, so UP arrives here; the view's own
        // onTouchEvent and click handling do not run.
        return true;
    }

    private void onTap(float x, float y) {
        if (photoTapListener == null) {
            return;
        }
        RectF rect = getDisplayRect();
        if (rect != null && rect.contains(x, y)) {
            // 点击位置相对图片的比例 (0..1)
            photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else {
            // Also reached when there is no drawable, because getDisplayRect then returns null.
            photoTapListener.onOutsidePhotoTap();
        }
    }

    public interface OnPhotoTapListener {
        /** x, y: 点击位置在图片宽高中的比例 */
        void onPhotoTap(View view, float x, float y);

        /** 点击在图片以外的区域 */
        void onOutsidePhotoTap();
    }
}
