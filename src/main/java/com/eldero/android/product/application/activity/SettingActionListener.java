package com.eldero.android.product.application.activity;

import com.eldero.android.platform.rxbus.BusEvent;

/**
 * Passes each received object to SettingActivity.onPushUnregistered as a BusEvent; any other type
 * throws ClassCastException.
 */
final class SettingActionListener implements rx.b.b {

  private final SettingActivity activity;

  private SettingActionListener(SettingActivity activity) {
    this.activity = activity;
  }

  public static rx.b.b create(SettingActivity activity) {
    return new SettingActionListener(activity);
  }

  @Override
  public void a(Object o) {
    activity.onPushUnregistered((BusEvent) o);
  }
}
