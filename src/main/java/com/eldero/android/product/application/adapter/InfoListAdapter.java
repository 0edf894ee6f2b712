/*
 * Adapter for a plain info list in which every row uses the same left-image layout: title,
 * formatted time, source and a thumbnail. setItems copies the given items into the adapter's own
 * list and refreshes the view. getView reads one InfoItem per position and inflates a new row each
 * time instead of reusing convertView. getItemViewType reports 1 or 2 from the item's listType,
 * but getView does not branch on it.
 */
package com.eldero.android.product.application.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.TimeUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.ui.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

/** 
* 信息适配器 
*/ 
@SuppressLint("NewApi") 
public class InfoListAdapter extends BaseAdapter { 

    private Activity activity; 
    private final int typeOne = 1,typeTwo = 2;
    private List<InfoItem> items = new ArrayList<>();

    /**
    * 构造函数
    * @param activity 用于加载布局和资源
    */ 
    public InfoListAdapter(Activity activity) { 
        this.activity = activity;
    }
    //加载图片
    private void loadImage(ImageView imageView, String imageUrl) {
        // Rows whose URL is the literal "?" or "?null" keep the layout's own image; other rows get
        // a placeholder before ImageLoadHelper loads the URL.
        if (!"?".equals(imageUrl) && !"?null".equals(imageUrl)) {
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.general_default_imagebg3_2));
            ImageLoadHelper.display(imageUrl,imageView);
        }
    }

    /**
    * 设置数据源
    * @param list 列表项
    */ 
    public void setItems(List<InfoItem> list){ 
        // Copies rather than keeps the reference, so the caller can change its own list later
        // without affecting the adapter; a null list makes addAll throw.
        this.items.clear();
        this.items.addAll(list);
        this.notifyDataSetChanged(); 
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
    public int getItemViewType(int position) {
        // An item with listType "1" gets type 1; anything else, including null, gets type 2.
        if("1".equals(items.get(position).getListType())){
            return typeOne;
        }else {
            return typeTwo;
        }
    } 

    @Override 
    public View getView(int position, View convertView, ViewGroup parent) {

        // The position comes from the list view and stays below items.size(), because getCount
        // reports the full size.
        InfoItem info = items.get(position);

        String infotitle = info.getInfotitle();//信息名字
        String image = info.getImageurl();//图片

        String time = info.getTime();
        // A time that passes the StringUtils.isEmpty check goes to Long.parseLong, so non-numeric text throws
        // NumberFormatException. Otherwise the time shows as blank.
        if(!StringUtils.isEmpty(time)){
            time = TimeUtils.formatTime(Long.parseLong(time));
        }else {
            time = "";
        }

        String source = info.getSource();

        ViewHolder holder = null;
        // A new row is inflated on every call and convertView is overwritten, so the holder is
        // rebuilt each time and never stored as a tag.
        convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftpic, parent,
                false);

        // 由convertView初始化布局各组件
        holder = new ViewHolder();
        holder.titleView = (TextView) convertView.findViewById(R.id.infolist_item_title);
        holder.timeView = (TextView) convertView.findViewById(R.id.infolist_item_time);
        holder.sourceView = (TextView) convertView.findViewById(R.id.infolist_item_source);
        holder.imageView = (ImageView) convertView.findViewById(R.id.infolist_item_image);
        holder.divider = convertView.findViewById(R.id.view);

        holder.timeView.setText(time);
        holder.titleView.setText(infotitle);
        holder.sourceView.setText(source);

        loadImage(holder.imageView, image);

        return convertView; 
    }     
    //holder存储布局组件
    private static class ViewHolder {
        private TextView titleView = null;
        private TextView timeView = null;
        private TextView sourceView = null;
        private ImageView imageView = null;
        private View divider = null;
    }
}
