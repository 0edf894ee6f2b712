/*
 * A touch listener bound to one SharePopup that forwards each touch to its onOutsideTouch, which
 * starts the dismiss animation and reports the event as handled.
 */
package com.eldero.android.product.base.ui;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener {
  private final SharePopup dialog;

  private DismissTouchListener(SharePopup dialog) {
    this.dialog = dialog;
  }

  public static View.OnTouchListener create(SharePopup dialog) {
    return new DismissTouchListener(dialog);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return dialog.onOutsideTouch(v, event);
  }
}
