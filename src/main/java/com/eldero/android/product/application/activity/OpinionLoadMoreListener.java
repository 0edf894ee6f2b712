/*
 * Forwards the list view's load-more event to the opinion activity's loadMoreOpinions; instances
 * are built only through the static create factory.
 */
package com.eldero.android.product.application.activity;

import com.eldero.android.platform.widget.SingleLayoutListView;

final class OpinionLoadMoreListener implements SingleLayoutListView.OnLoadListener {

  private final OpinionActivity activity;

  private OpinionLoadMoreListener(OpinionActivity activity) {
    this.activity = activity;
  }

  public static SingleLayoutListView.OnLoadListener create(OpinionActivity activity) {
    return new OpinionLoadMoreListener(activity);
  }

  @Override
  public void onLoad() {
    activity.loadMoreOpinions();
  }
}
