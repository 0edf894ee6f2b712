/*
 * An edit text that shows a delete icon as its right compound drawable while it holds text.
 * Tapping the icon clears the text and notifies an optional OnDeleteListener. A text watcher keeps
 * the icon in step with the text, and focus changes also show or hide it.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.eldero.android.platform.R;

/**
 * 具有删除功能的edittext
 */
public class EditTextWithDelete extends AppCompatEditText {
    
    private Drawable deleteDrawable; // 删除图标
    private Context context;
    private OnDeleteListener deleteListener;
    
    public EditTextWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init();
    }
    
    private void init() {
    	// A single Drawable instance is reused by every show and hide call, so bounds set on it
    	// once stay in place.
    	deleteDrawable = context.getResources().getDrawable(R.drawable.edittext_delete);
        addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateDeleteIcon();
			}
		});
        // Sets the icon for text already present at construction, such as text from XML; the
        // watcher only reacts to later changes.
        updateDeleteIcon();
    }
    
    /**
     * The intrinsic-bounds variant also sets the drawable's bounds, which onTouchEvent reads to
     * get the icon's height.
     */
    private void updateDeleteIcon() {
        if (length() == 0) {
        	setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
        	setCompoundDrawablesWithIntrinsicBounds(null, null, deleteDrawable, null);
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
    	super.finalize();
    }
    
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Shows the icon only when focused and non-empty, reusing bounds already set by
        // updateDeleteIcon. Text changes call updateDeleteIcon, which shows the icon whatever the
        // focus state.
        if (hasFocus() && getText().toString().length() != 0) {
        	setCompoundDrawables(null, null, deleteDrawable, null);
        } else {
        	setCompoundDrawables(null, null, null, null);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (deleteDrawable != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only the release point is tested. Horizontally it must lie in the band between
                // the text area's right edge and the right padding, where the drawable sits.
                // Vertically it must lie within the icon's height centred in the view, with
                // centerY holding the icon's top edge. Example: view height 100 and icon height 40
                // give centerY 30, so y from 31 to 69 hits.
                int x = (int) event.getX();
                boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight()))
                        && x < (getWidth() - getPaddingRight());
                Rect rect = deleteDrawable.getBounds();
                int height = rect.height();
                int y = (int) event.getY();
                int centerY = (getHeight() - height) / 2;
                boolean isInnerHeight = (y > centerY && y < (centerY + height));
                
                if (isInnerWidth && isInnerHeight) {
                	this.setText("");
                	if(deleteListener != null){
                		deleteListener.onDelete();
                	}
                }
            }
        }
        // super still runs after a clear, so normal cursor and focus handling happen for the same
        // tap.
        return super.onTouchEvent(event);
    }
    
    public void setOnDeleteListener(OnDeleteListener listener){
    	this.deleteListener = listener;
    }
    
    public interface OnDeleteListener {
    	void onDelete();
    }
}
