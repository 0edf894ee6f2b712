/*
 * Acts as a raw rx Action1 subscriber that forwards each bus event it receives to the settings
 * activity's onPushUnregistered.
 */
package com.eldero.android.product.application.activity;

import com.eldero.android.platform.rxbus.BusEvent;

final class SettingActionListener implements rx.functions.Action1 {

  private final SettingActivity activity;

  private SettingActionListener(SettingActivity activity) {
    this.activity = activity;
  }

  public static rx.functions.Action1 create(SettingActivity activity) {
    return new SettingActionListener(activity);
  }

  @Override
  public void call(Object o) {
    // Any item that is not a BusEvent makes this cast throw ClassCastException.
    activity.onPushUnregistered((BusEvent) o);
  }
}
