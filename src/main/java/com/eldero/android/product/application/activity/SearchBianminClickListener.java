/*
 * Routes a view click to the search activity's onBackClicked and passes the clicked view through
 * unchanged; instances come only from the static create factory.
 */
package com.eldero.android.product.application.activity;

import android.view.View;

final class SearchBianminClickListener implements View.OnClickListener {

  private final SearchBianminActivity activity;

  private SearchBianminClickListener(SearchBianminActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(SearchBianminActivity activity) {
    return new SearchBianminClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    activity.onBackClicked(v);
  }
}
