/*
 * Forwards the list view's refresh event to refreshOpinions on the opinion activity it was created
 * for; each create call builds a new listener bound to that activity.
 */
package com.eldero.android.product.application.activity;

import com.eldero.android.platform.widget.SingleLayoutListView;

final class OpinionRefreshListener implements SingleLayoutListView.OnRefreshListener {

  private final OpinionActivity activity;

  private OpinionRefreshListener(OpinionActivity activity) {
    this.activity = activity;
  }

  public static SingleLayoutListView.OnRefreshListener create(OpinionActivity activity) {
    return new OpinionRefreshListener(activity);
  }

  @Override
  public void onRefresh() {
    activity.refreshOpinions();
  }
}
