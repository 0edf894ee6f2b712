/*
 * Implements a footer row for a list that loads more items when the user pulls up. The constructor
 * inflates the footer layout into this LinearLayout. Callers then drive it through setState,
 * setBottomMargin, and collapse or expand. setState swaps between a hint text and a progress
 * indicator and skips repeated calls for the state it already shows.
 */
package com.eldero.android.product.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.product.R;

/**
 * Footer for refresh load more
 *
 */

public class LoadMoreFooter extends LinearLayout {

  public final static int STATE_NORMAL = 0;

  public final static int STATE_READY = 1;

  public final static int STATE_LOADING = 2;

  private TextView hintText;
  private View footerView;
  private View progressBar;

  private Animation showAnimation;
  private Animation hideAnimation;

  private final int animDuration = 180;

  /**
   * Holds the last state applied, and setState compares against it. Because it starts as
   * STATE_NORMAL, a first call with STATE_NORMAL changes nothing and leaves the layout's own
   * initial text and visibility.
   */
  private int state = STATE_NORMAL;

  public LoadMoreFooter(Context context) {
    super(context);
    initView(context);
  }

  private void initView(Context context) {
    footerView = LayoutInflater.from(context)
      .inflate(R.layout.vw_footer, null);
    // These params are LinearLayout.LayoutParams. The casts in collapse, expand, getBottomMargin
    // and setBottomMargin depend on that type.
    footerView.setLayoutParams(new LinearLayout.LayoutParams(
      LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    addView(footerView);

    progressBar = footerView.findViewById(R.id.footer_progressbar);
    hintText = (TextView) footerView.findViewById(R.id.footer_hint_text);

    showAnimation = new RotateAnimation(0, 180,
      Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    showAnimation.setDuration(animDuration);
    showAnimation.setFillAfter(true);
    hideAnimation = new RotateAnimation(180, 0,
      Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    hideAnimation.setDuration(animDuration);
    hideAnimation.setFillAfter(true);
  }

  public void collapse() {
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerView.getLayoutParams();
    // A height of 0 hides the footer but keeps it in the view tree. expand restores WRAP_CONTENT.
    lp.height = 0;
    footerView.setLayoutParams(lp);
  }

  public void expand() {
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerView.getLayoutParams();
    lp.height = LayoutParams.WRAP_CONTENT;
    footerView.setLayoutParams(lp);
  }

  public int getBottomMargin() {
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerView.getLayoutParams();
    return lp.bottomMargin;
  }

  public void setBottomMargin(int height) {
    // Negative values are ignored, so the margin never drops below zero. For example,
    // setBottomMargin(-5) keeps the previous margin.
    if (height < 0) {
      return;
    }
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerView.getLayoutParams();
    lp.bottomMargin = height;
    footerView.setLayoutParams(lp);
  }

  public void setState(int status) {
    if (status == state) {
      return;
    }

    // INVISIBLE rather than GONE keeps the space of the hidden view, so the footer height does not
    // jump when switching to or from loading.
    if (status == STATE_LOADING) {
      progressBar.setVisibility(View.VISIBLE);
      hintText.setVisibility(View.INVISIBLE);
    } else {
      hintText.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.INVISIBLE);
    }

    // STATE_LOADING has no case here, so the hint keeps its previous string while it is hidden.
    switch (status) {
      case STATE_NORMAL:
        hintText.setText(R.string.footer_hint_load_normal);
        break;
      case STATE_READY:
        if (state != STATE_READY) {
          hintText.setText(R.string.footer_hint_load_ready);
        }
        break;
    }

    state = status;
  }
}
