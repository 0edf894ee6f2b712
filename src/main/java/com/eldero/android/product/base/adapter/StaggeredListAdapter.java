/*
 * Binds InfoItem entries to a list of cards, each with a title and an optional picture whose
 * height follows the loaded image's own aspect ratio. Each getView re-reads the
 * issetting_saveflowopen flag. When it is true, or the item has no image URL, the picture is
 * hidden; otherwise the first comma-separated URL is loaded with _middle swapped for _big. A tap
 * on the card passes a double-click check and then routes the item through InfoTypeRouter using
 * the parent's context.
 */
package com.eldero.android.product.base.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenghj.android.utilslibrary.DensityUtils;
import com.fenghj.android.utilslibrary.DoubleClickUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.eldero.android.platform.utils.ImageLoader;
import com.eldero.android.platform.utils.ViewFinder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.InfoTypeRouter;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.util.ArrayList;
import java.util.List;

public class StaggeredListAdapter extends BaseAdapter {

    private List<InfoItem> items = new ArrayList<>();
    private Activity activity;
    //是否显示图片
    private Boolean saveFlowOpen;

    public StaggeredListAdapter(Activity activity) {
        this.activity = activity;
    }


    /**
     * Returns the live backing list, not a copy.
     */
    public List<InfoItem> getItems() {
        return items;
    }

    /**
     * 设置列表的数据，默认会清掉旧的数据
     */
    public void setItems(List<InfoItem> items) {
        // Stores the caller's list object itself, so addItems later appends into it.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addItems(List<InfoItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The flag is read on every bind, so the setting applies to rows drawn after it changes.
        saveFlowOpen = SPUtils.getInstance().getBoolean("issetting_saveflowopen", false);
        final InfoItem item = items.get(position);
        final String title = item.getInfotitle();
        String imgurl = item.getImageurl();
        // null, an empty URL, or the flag being set all collapse to "", which the later check
        // turns into a hidden picture. Otherwise a,b becomes a.
        if (saveFlowOpen || imgurl == null || "".equals(imgurl)) {
            imgurl = "";
        } else if (imgurl.contains(",")) {
            String[] imgurls = imgurl.split(",");
            imgurl = imgurls[0];
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.infolist_staggered_item, null);
        }
        final ImageView pic = ViewFinder.findCachedView(convertView, R.id.news_pic);
        TextView news_title = ViewFinder.findCachedView(convertView, R.id.news_title);
        news_title.setText(title);
        // The listener is replaced on each bind, so a recycled card opens its current item and not
        // the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openArticle(parent, item, view);
            }
        });
        // String.replace swaps every literal _middle, so x_middle.jpg loads as x_big.jpg.
        if (!"".equals(imgurl)) {
            pic.setVisibility(View.VISIBLE);
            new ImageLoader.Builder()
                    .setImageView(pic)
                    .setUrl(imgurl.replace("_middle", "_big"))
                    .setListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Width is half of what is left after 30dp. Height keeps the
                            // image's ratio, multiplied before dividing to avoid losing precision.
                            // Example: width 495 and an 800x600 image give 600 * 495 / 800 = 371.
                            int width = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(30.0F)) / 2;
                            int height = resource.getIntrinsicHeight() * width / resource.getIntrinsicWidth();
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                            pic.setLayoutParams(layoutParams);
                            // Returning false lets Glide go on and put the drawable into the
                            // ImageView after the size change.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false keeps Glide's normal failure handling.
                            return false;
                        }
                    })
                    .load();
        } else {
            // GONE removes the picture's space, so the card shrinks to its title.
            pic.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * item click event
     */
    static void openArticle(ViewGroup parent, InfoItem infoItem, View v) {
        // A tap that DoubleClickUtils reports as a double click is ignored.
        if (DoubleClickUtils.isDoubleClick()) {
            return;
        }
        // Uses the parent's context instead of the stored activity, which lets this static method
        // run without an adapter instance.
        InfoTypeRouter.routeInfo(parent.getContext(), infoItem, "");
    }
}
