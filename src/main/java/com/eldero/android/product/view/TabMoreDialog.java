/*
 * Shows a dialog anchored to the bottom of the screen with a grid of channel tabs. Each tab has an
 * image and a name. The constructor stores the tab list, the context and a vertical offset.
 * onCreate sizes the window to the full screen width at the bottom, raised by that offset, and
 * then binds a TabAdapter to the grid. Tapping a tab opens that channel through
 * WrapFragmentActivity and closes the dialog. Each tab image is tinted after loading so it follows
 * selected and pressed states.
 */
package com.eldero.android.product.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.eldero.android.platform.utils.ImageLoader;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.indexFrame.mvp.ChannelResponse;

import java.util.List;

public class TabMoreDialog extends android.support.v7.app.AlertDialog {

  private List<ChannelResponse.ChannelEntity> tabs;
  private Context context;
  /**
   * Distance in pixels from the bottom edge, applied as the window's y with Gravity.BOTTOM. For
   * example, 120 lifts the dialog 120 px above the bottom.
   */
  private int offsetY;

  public TabMoreDialog(Context context, List<ChannelResponse.ChannelEntity> tabs, int offsetY) {
    super(context);

    this.tabs = tabs;
    this.context = context;
    this.offsetY = offsetY;
  }

  //region Events
  //-------------------------------------------------------------------------------------------------

  final void onTabItemClick(AdapterView parent, View view, int position, long id) {
    // The context is cast to Activity, so the dialog must be created with an Activity. position
    // indexes tabs directly, matching the adapter's order.
    WrapFragmentActivity.openChannel((Activity) context, tabs.get(position));
    dismiss();
  }

  //endregion

  //region Init
  //-------------------------------------------------------------------------------------------------
  private void initGrid() {
    GridView gridView = (GridView) findViewById(R.id.dialog_more_gridview);
    TabAdapter adapter = new TabAdapter();

    // If the content layout has no grid with this id, the method returns with no adapter and no
    // click handling.
    if (gridView == null) {
      return;
    }

    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(((parent, view, position, id) -> {
      onTabItemClick(parent, view, position, id);
    }));
  }

  //endregion

  //region Override
  //-------------------------------------------------------------------------------------------------

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_home_tabmore);
    setCanceledOnTouchOutside(true);

    Window window = getWindow();
    // If there is no window, onCreate returns here. That skips the window sizing and also
    // initGrid, so the grid stays empty.
    if (window == null) {
      return;
    }
    window.setBackgroundDrawableResource(android.R.color.white);
    WindowManager windowManager = window.getWindowManager();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    // Makes the dialog span the full display width in pixels.
    layoutParams.width = displayMetrics.widthPixels;
    layoutParams.gravity = Gravity.BOTTOM;
    layoutParams.y = this.offsetY;
    window.setWindowAnimations(R.style.GeneralDialogAnimation);
    // Clearing FLAG_ALT_FOCUSABLE_IM allows views in the dialog to bring up the soft keyboard.
    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    // The edits to layoutParams take effect only once they are applied here.
    window.setAttributes(layoutParams);

    // The grid is bound last, after setContentView has created the views it looks up.
    initGrid();
  }

  //endregion

  //region Tab adpater
  //-------------------------------------------------------------------------------------------------
  private class TabAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // The count and items come straight from the tabs list given to the constructor.
      return tabs.size();
    }

    @Override
    public Object getItem(int position) {
      return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      // Reuses a recycled row when one is offered. Otherwise it inflates with the parent so the
      // row gets the correct layout params, without attaching it.
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.custom_home_tab, parent, false);
      }

      ChannelResponse.ChannelEntity tab = tabs.get(position);

      ImageView imageView = (ImageView) convertView.findViewById(R.id.tab_iv);
      TextView textView = (TextView) convertView.findViewById(R.id.tab_tv);

      // Both image and text are rebound on every call, so a recycled row never shows the previous
      // tab.
      loadImage(imageView, tab.getFirstpic());
      textView.setText(tab.getName());
      return convertView;
    }

    private void loadImage(ImageView imageView, String url) {
      ImageLoader.Builder builder = new ImageLoader.Builder();
      builder
              .setImageView(imageView)
              .setUrl(url)
              .setListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                  // Returning false leaves the normal failure handling to the image loader.
                  return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                  // Returning true tells Glide not to set the resource itself, because applyTint
                  // has already placed the tinted copy on the ImageView.
                  applyTint(resource, imageView);
                  return true;
                }
              })
              .load();
    }

    private void applyTint(Drawable drawable, ImageView imageView) {
      int primaryColor = ContextCompat.getColor(context, R.color.app_theme_color);
      int secondaryColor = ContextCompat.getColor(context, R.color.app_theme_color);
      int defaultColor = Color.parseColor("#A0998E");

      // Colors pair with states by index, and the first matching state wins. Selected and pressed
      // both use the theme color. The empty state set comes last because it matches everything and
      // supplies the default color.
      int[] colors = {primaryColor, secondaryColor, defaultColor};
      int[][] states = {
              new int[]{android.R.attr.state_selected},
              new int[]{android.R.attr.state_pressed},
              new int[]{}
      };
      ColorStateList colorStateList = new ColorStateList(states, colors);
      StateListDrawable stateListDrawable = new StateListDrawable();
      // All three states hold the same drawable, so only the tint differs between states.
      stateListDrawable.addState(states[0], drawable);
      stateListDrawable.addState(states[1], drawable);
      stateListDrawable.addState(states[2], drawable);

      Drawable.ConstantState constantState = stateListDrawable.getConstantState();
      // A new instance is made from the constant state and mutated, so the tint does not spread to
      // other users of the loaded drawable. When no constant state exists, the StateListDrawable
      // itself is wrapped instead.
      drawable = DrawableCompat.wrap(constantState != null ? constantState.newDrawable() : stateListDrawable).mutate();
      DrawableCompat.setTintList(drawable, colorStateList);
      imageView.setImageDrawable(drawable);
    }
  }

  //endregion
}
