/*
 * A shared, stateless touch listener that reports every touch as handled, so touches on the share
 * panel stop there instead of reaching the popup's dismiss listener.
 */
package com.eldero.android.product.base.ui;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
  private static final ConsumeTouchListener INSTANCE = new ConsumeTouchListener();

  private ConsumeTouchListener() {
  }

  public static View.OnTouchListener getInstance() {
    return INSTANCE;
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    return SharePopup.consumeTouch(v, event);
  }
}
