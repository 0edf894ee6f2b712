/*
 * Builds a toolbar from a title, left and right image buttons, and a divider line. The constructor
 * inflates the layout, then reads XML attributes and pushes each one through the public setters.
 * The same setters can be called later from code. Taps on either image are forwarded to an
 * optional ClickCallback. A value of -1 stands for "not set" for colors and images, and those
 * setters leave the view unchanged or hide the image.
 */
package com.eldero.android.product.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.product.R;

/**
 * Toolbar
 *
 */

public class TopToolBar extends RelativeLayout {

  private Context context;

  private TextView titleView;
  private ImageView leftImage;
  private ImageView rightImage;
  private View lineView;

  /**
   * Either listener may be null, and taps on that side are ignored until one is set.
   */
  private TopToolBar.ClickCallback leftListener;
  private TopToolBar.ClickCallback rightListener;

  public TopToolBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    // initViews must run first, because initAttributes calls setters that use the child views it
    // finds.
    initViews();
    initAttributes(context, attrs);
  }

  //region Init
  //-------------------------------------------------------------------------------------------------

  private void initViews() {
    // Inflates the layout and attaches it to this RelativeLayout, so the findViewById calls below
    // search its children.
    View.inflate(getContext(), R.layout.top_toolbar, this);

    titleView = (TextView) findViewById(R.id.top_title_tv);
    leftImage = (ImageView) findViewById(R.id.top_left_iv);
    rightImage = (ImageView) findViewById(R.id.top_right_iv);
    lineView = findViewById(R.id.top_line_view);

    leftImage.setOnClickListener((view -> onLeftClick(view)));
    rightImage.setOnClickListener((view -> onRightClick(view)));
  }

  private void initAttributes(Context context, AttributeSet attrs) {
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopToolBar);
    // Indices into R.styleable.TopToolBar
    CharSequence title = ta.getText(R.styleable.TopToolBar_topBarTitleText);
    // -1 marks a missing color, which setTitleColor and setLineColor skip. Opaque white has the
    // same int value, so an explicit white also leaves the color unchanged.
    int textColor = ta.getColor(R.styleable.TopToolBar_topBarTitleColor, -1);
    // -1 marks a missing image. The image setters hide the view for any negative id.
    int leftResID = ta.getResourceId(R.styleable.TopToolBar_topBarLeftImage, -1);
    int rightResID = ta.getResourceId(R.styleable.TopToolBar_topBarRightImage, -1);
    int padding = ta.getDimensionPixelSize(R.styleable.TopToolBar_topBarImagePadding, 0);
    int leftPadding = ta.getDimensionPixelSize(R.styleable.TopToolBar_topBarLeftPadding, 0);
    int rightPadding = ta.getDimensionPixelSize(R.styleable.TopToolBar_topBarRightPadding, 0);
    int lineColor = ta.getColor(R.styleable.TopToolBar_topBarLineColor, -1);
    boolean isThemeRed = ta.getBoolean(R.styleable.TopToolBar_topBarDarkTheme, false);

    setTitle(title);
    setTitleColor(textColor);
    setLeftImageResource(leftResID);
    setRightImageResource(rightResID);
    // A non-zero shared padding overrides both per-side values. For example, padding=8 px ignores
    // leftPadding. Without it, each side gets its own value, defaulting to 0.
    if (padding != 0) {
      setPadding(padding);
    } else {
      setLeftImagePadding(leftPadding);
      setRightImagePadding(rightPadding);
    }
    setLineColor(lineColor);
    setTheme(isThemeRed);
    // Recycling happens only after every value has been read, because the TypedArray must not be
    // used afterwards.
    ta.recycle();
  }

  //endregion

  //region Events click
  //-------------------------------------------------------------------------------------------------
  final void onRightClick(View view) {
    if (rightListener != null) {
      rightListener.onClick();
    }
  }

  final void onLeftClick(View view) {
    if (leftListener != null) {
      leftListener.onClick();
    }
  }

  //endregion

  //region set commands
  //-------------------------------------------------------------------------------------------------
  public void setLeftImagePadding(int padding) {
    leftImage.setPadding(padding, padding, padding, padding);
  }

  public void setLeftImageResource(int resId) {
    // A negative id hides the image with GONE, so it takes no space in the layout.
    if (resId >= 0) {
      leftImage.setVisibility(VISIBLE);
      leftImage.setImageResource(resId);
    } else {
      leftImage.setVisibility(GONE);
    }
  }

  public void setLineColor(int color) {
    if (color == -1) {
      return;
    }
    lineView.setBackgroundColor(color);
  }

  public void setLineColorResource(int colorRes) {
    // Unlike setLineColor, there is no -1 check here, and the value is treated as a resource id.
    lineView.setBackgroundResource(colorRes);
  }

  public void setOnLeftClickListener(ClickCallback listener) {
    leftListener = listener;
  }

  public void setOnRightClickListener(ClickCallback listener) {
    rightListener = listener;
  }

  /**
   * This overload only pads both images. It does not change the toolbar's own padding.
   */
  public void setPadding(int padding) {
    leftImage.setPadding(padding, padding, padding, padding);
    rightImage.setPadding(padding, padding, padding, padding);
  }

  public void setRightImagePadding(int padding) {
    rightImage.setPadding(padding, padding, padding, padding);
  }

  public void setRightImageResource(int resId) {
    if (resId >= 0) {
      rightImage.setVisibility(VISIBLE);
      rightImage.setImageResource(resId);
    } else {
      rightImage.setVisibility(GONE);
    }
  }

  /**
   * Only the left image's background changes. True selects the dark selector.
   */
  public void setTheme(boolean isThemeRed) {
    if (isThemeRed) {
      leftImage.setBackgroundResource(R.drawable.general_topbtn_dark_selector);
    } else {
      leftImage.setBackgroundResource(R.drawable.general_topbtn_selector);
    }
  }

  /**
   * An int goes to this overload and is used as a string resource id, not as text.
   */
  public void setTitle(int resId) {
    titleView.setText(resId);
  }

  public void setTitle(CharSequence title) {
    titleView.setText(title);
  }

  public void setTitleColor(int color) {
    if (color == -1) {
      return;
    }
    titleView.setTextColor(color);
  }

  /**
   * The callback receives no arguments, so a listener cannot see which view was tapped.
   */
  public interface ClickCallback {
    void onClick();
  }
  //endregion

}
