/*
 * Maps a click on the top toolbar to the settings activity's onBackPressed, so the toolbar's back
 * control follows the same path as the hardware back key.
 */
package com.eldero.android.product.application.activity;

import com.eldero.android.product.view.TopToolBar;

final class SettingBackListener implements TopToolBar.ClickCallback {

  private final SettingActivity activity;

  private SettingBackListener(SettingActivity activity) {
    this.activity = activity;
  }

  public static TopToolBar.ClickCallback create(SettingActivity activity) {
    return new SettingBackListener(activity);
  }

  @Override
  public void onClick() {
    activity.onBackPressed();
  }
}
