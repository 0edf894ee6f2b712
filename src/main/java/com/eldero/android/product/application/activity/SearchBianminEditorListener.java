/*
 * Hands keyboard editor actions from a text field to the search activity's onSearchAction and
 * returns its boolean unchanged; under Android's editor-action contract, true tells the field the
 * action was consumed.
 */
package com.eldero.android.product.application.activity;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchBianminEditorListener implements TextView.OnEditorActionListener {

  private final SearchBianminActivity activity;

  private SearchBianminEditorListener(SearchBianminActivity activity) {
    this.activity = activity;
  }

  public static TextView.OnEditorActionListener create(SearchBianminActivity activity) {
    return new SearchBianminEditorListener(activity);
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    return activity.onSearchAction(v, actionId, event);
  }
}
