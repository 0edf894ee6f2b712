/*
 * Binds ServiceItem records to rows showing a matter's name, organization, legal and promised
 * working days, consult phone, a five-star rating and four action buttons. getView fills or reuses
 * a holder, styles each button blue and clickable only when its enabled flag is "1", and attaches
 * listeners that open JLWebviewActivity with a URL built from the item, the current user and
 * depId. The three account-bound actions first require a logged-in user from UserManager, else
 * they open UserLoginActivity. The star views of the row being bound are kept in the imageViews
 * field, which setStars reads.
 */
package com.eldero.android.product.base.banshi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.product.application.activity.JLWebviewActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.banshi.model.ServiceItem;
import com.eldero.android.product.base.user.UserLoginActivity;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.model.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 办事列表适配器
 */
public class ServiceItemAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount works before setItems. setItems swaps in the caller's own list, and
	 * addItems then appends into that same list object.
	 */
	private List<ServiceItem> items = new ArrayList<>();
    private Context context;
    /**
     * Department id appended as a depid parameter to the action URLs; an empty string leaves the
     * parameter off.
     */
    private String depId;

    // 点亮前num颗星
    public void setStars(int num) {
		// Lights stars by index: for num 3, views 0 to 2 get full_xing and views 3 and 4 get
		// empty_xing, while zero or a negative num leaves all five empty. It acts on whichever
		// views the latest getView collected, so it must run after getView has filled imageViews.
		for (int i=0; i<imageViews.size(); i++) {
			imageViews.get(i).setImageResource(i < num ? R.drawable.full_xing : R.drawable.empty_xing);
		}
	}

    /**
     * Rebuilt on every getView call, so it holds only the five star views of the row most recently
     * bound.
     */
    private List<ImageView> imageViews;

    /**
     * The context is cast to Activity when a button is clicked, so it must be an Activity.
     */
    public ServiceItemAdapter(Context context, String depId) {
        this.context = context;
        this.depId = depId;
    }

    /**
     * Does not redraw the list. The click listeners read this field when clicked, not when bound,
     * so buttons already on screen pick up the new value.
     */
    public void setDepId(String depId) {
        this.depId = depId;
    }

    public void setItems(List<ServiceItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
	
	/**
	 * Appends into the current list, which after setItems is the caller's own list, so that list
	 * must accept additions.
	 */
	public void addItems(List<ServiceItem> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id is not tied to a given item across setItems or
        // addItems.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Final so the click listeners created below capture the item bound to this row.
        final ServiceItem item = items.get(i);
        ServiceItemHolder holder;
        // A fresh list per call lets setStars at the end of this method reach exactly this row's
        // five stars.
        imageViews = new ArrayList<>();
        // First use of a row view: inflate the layout and look up every child once, caching them
        // in the holder stored as the view's tag.
        if (convertView == null) {
            holder = new ServiceItemHolder();
            convertView =  LayoutInflater.from(context).inflate(R.layout.banshilist_item, null);
            holder.shixiangName = (TextView)convertView.findViewById(R.id.shixiang_name);
            holder.jigou = (TextView)convertView.findViewById(R.id.banshi_jigou);
            holder.fdbj = (TextView)convertView.findViewById(R.id.banshi_fdbj);
            holder.cnbj = (TextView)convertView.findViewById(R.id.banshi_cnbj);
            holder.zxdh = (TextView)convertView.findViewById(R.id.banshi_zxdh);

            holder.image1 = (ImageView)convertView.findViewById(R.id.image1);
            holder.image2 = (ImageView)convertView.findViewById(R.id.image2);
            holder.image3 = (ImageView)convertView.findViewById(R.id.image3);
            holder.image4 = (ImageView)convertView.findViewById(R.id.image4);
            holder.image5 = (ImageView)convertView.findViewById(R.id.image5);

            holder.llBszn = (LinearLayout) convertView.findViewById(R.id.ll_bszn);
            holder.llWysb = (LinearLayout) convertView.findViewById(R.id.ll_wysb);
            holder.llWyys = (LinearLayout) convertView.findViewById(R.id.ll_wyys);
            holder.llWyyy = (LinearLayout) convertView.findViewById(R.id.ll_wyyy);
            holder.imBszn =  (ImageView) convertView.findViewById(R.id.im_bszn);
            holder.imWysb =  (ImageView) convertView.findViewById(R.id.im_wysb);
            holder.imWyys =  (ImageView) convertView.findViewById(R.id.im_wyys);
            holder.imWyyy =  (ImageView) convertView.findViewById(R.id.im_wyyy);
            holder.tvBszn = (TextView) convertView.findViewById(R.id.tv_bszn);
            holder.tvWysb = (TextView) convertView.findViewById(R.id.tv_wysb);
            holder.tvWyys = (TextView) convertView.findViewById(R.id.tv_wyys);
            holder.tvWyyy = (TextView) convertView.findViewById(R.id.tv_wyyy);
            convertView.setTag(holder);
        } else {
            // Recycled row: reuse the cached children. Everything below is rebound, because the
            // view still shows an earlier item.
            holder = (ServiceItemHolder) convertView.getTag();
        }
        imageViews.add(holder.image1);
        imageViews.add(holder.image2);
        imageViews.add(holder.image3);
        imageViews.add(holder.image4);
        imageViews.add(holder.image5);
        holder.shixiangName.setText(item.getName());
        holder.jigou.setText(item.getOrganization());
        // Day counts get a working-day suffix appended; for example, 15 becomes "15个工作日".
        holder.fdbj.setText(item.getLegalDays()+"个工作日");
        holder.cnbj.setText(item.getPromisedDays()+"个工作日");
        holder.zxdh.setText(item.getConsultPhone());
        // Each of the four buttons is fully set in both branches, because a recycled row would
        // otherwise keep the previous item's enabled state and colours. Only the exact string "1"
        // enables a button.
        if(item.getGuideEnabled().equals("1")){
            holder.llBszn.setBackgroundResource(R.drawable.banshi_shape_item_blue);
            holder.llBszn.setEnabled(true);
            holder.llBszn.setClickable(true);
            // Enabled buttons get a white label and a white icon tint over the blue background;
            // disabled ones use the banshi_shape_item colour for both.
            holder.tvBszn.setTextColor(context.getResources().getColor(R.color.white));
            holder.imBszn.setColorFilter(context.getResources().getColor(R.color.white));
        }else{
            holder.llBszn.setBackgroundResource(R.drawable.banshi_shape_item);
            holder.llBszn.setEnabled(false);
            holder.llBszn.setClickable(false);
            holder.tvBszn.setTextColor(context.getResources().getColor(R.color.banshi_shape_item));
            holder.imBszn.setColorFilter(context.getResources().getColor(R.color.banshi_shape_item));
        }
        if(item.getDeclareEnabled().equals("1")){
            holder.llWysb.setBackgroundResource(R.drawable.banshi_shape_item_blue);
            holder.llWysb.setEnabled(true);
            holder.llWysb.setClickable(true);
            holder.tvWysb.setTextColor(context.getResources().getColor(R.color.white));
            holder.imWysb.setColorFilter(context.getResources().getColor(R.color.white));
        }else{
            holder.llWysb.setBackgroundResource(R.drawable.banshi_shape_item);
            holder.llWysb.setEnabled(false);
            holder.llWysb.setClickable(false);
            holder.tvWysb.setTextColor(context.getResources().getColor(R.color.banshi_shape_item));
            holder.imWysb.setColorFilter(context.getResources().getColor(R.color.banshi_shape_item));
        }
        if(item.getPreReviewEnabled().equals("1")){
            holder.llWyys.setBackgroundResource(R.drawable.banshi_shape_item_blue);
            holder.llWyys.setEnabled(true);
            holder.llWyys.setClickable(true);
            holder.tvWyys.setTextColor(context.getResources().getColor(R.color.white));
            holder.imWyys.setColorFilter(context.getResources().getColor(R.color.white));
        }else{
            holder.llWyys.setBackgroundResource(R.drawable.banshi_shape_item);
            holder.llWyys.setEnabled(false);
            holder.llWyys.setClickable(false);
            holder.tvWyys.setTextColor(context.getResources().getColor(R.color.banshi_shape_item));
            holder.imWyys.setColorFilter(context.getResources().getColor(R.color.banshi_shape_item));
        }
        if(item.getAppointmentEnabled().equals("1")){
            holder.llWyyy.setBackgroundResource(R.drawable.banshi_shape_item_blue);
            holder.llWyyy.setEnabled(true);
            holder.llWyyy.setClickable(true);
            holder.tvWyyy.setTextColor(context.getResources().getColor(R.color.white));
            holder.imWyyy.setColorFilter(context.getResources().getColor(R.color.white));
        }else{
            holder.llWyyy.setBackgroundResource(R.drawable.banshi_shape_item);
            holder.llWyyy.setEnabled(false);
            holder.llWyyy.setClickable(false);
            holder.tvWyyy.setTextColor(context.getResources().getColor(R.color.banshi_shape_item));
            holder.imWyyy.setColorFilter(context.getResources().getColor(R.color.banshi_shape_item));
        }
        // Listeners are reattached on every bind, so a recycled row opens the current item rather
        // than the one it showed before. The guide action needs no login.
        holder.llBszn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = item.getGuideUrl();
                // Passes the guide URL unchanged, and "1" in the argument slot that the other
                // actions fill from showshare.
                JLWebviewActivity.start((Activity) context,url,"办事指南","1","0");
            }
        });
        holder.llWysb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null user info means no one is logged in, so the login screen opens instead of
                // the declare page.
                UserInfo userInfo = new UserManager().getUserInfo();
                if (userInfo == null) {
                    UserLoginActivity.start((Activity) context, "");
                }else{
                    String url;
                    String title;
                    String showshare;
                    Activity activity = (Activity) context;
                    // 用户等级为0或1时先进入实名认证
                    if(!"0".equals(userInfo.getUserLevel()) && !"1".equals(userInfo.getUserLevel())) {
                        title = "我要申报";
                        showshare = "1";
                        // An empty depId leaves depid off. For example, user U, flow F and
                        // department D give declareUrl?userid=U&flowid=F&depid=D, and with no
                        // department the URL ends at flowid=F.
                        if(!"".equals(depId)){
                            url = item.getDeclareUrl()+"?userid="+userInfo.getUserid()+"&flowid="+item.getFlowId()+"&depid="+depId;
                        }else {
                            url = item.getDeclareUrl() + "?userid=" + userInfo.getUserid() + "&flowid=" + item.getFlowId();
                        }
                    }else{
                        // The verification page receives only the user id, and sharing is turned
                        // off with showshare "0".
                        url= "http://appservice.example:8080/portal/app/view/kongbai.html?userid="+userInfo.getUserid();
                        title="实名认证";
                        showshare = "0";
                    }
                    JLWebviewActivity.start(activity,url,title,showshare,"0");
                }
            }
        });
        holder.llWyys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login and level checks as the declare button, but it builds the pre-review
                // URL and title.
                UserInfo userInfo = new UserManager().getUserInfo();
                if (userInfo == null) {
                    UserLoginActivity.start((Activity) context, "");
                }else {
                    String url;
                    String title;
                    String showshare;
                    Activity activity = (Activity) context;
                    // 用户等级为0或1时先进入实名认证
                    if(!"0".equals(userInfo.getUserLevel()) && !"1".equals(userInfo.getUserLevel())) {
                        title = "我要预审";
                        showshare = "1";
                        if(!"".equals(depId)) {
                            url = item.getPreReviewUrl() + "?userid=" + userInfo.getUserid() + "&flowid=" + item.getFlowId()+"&depid="+depId;
                        }else{
                            url = item.getPreReviewUrl() + "?userid=" + userInfo.getUserid() + "&flowid=" + item.getFlowId();
                        }
                    }else{
                        url= "http://appservice.example:8080/portal/app/view/kongbai.html?userid="+userInfo.getUserid();
                        title="实名认证";
                        showshare = "0";
                    }
                    JLWebviewActivity.start(activity,url,title,showshare,"0");
                }
            }
        });
        holder.llWyyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow a third time, building the appointment URL and title.
                UserInfo userInfo = new UserManager().getUserInfo();
                if (userInfo == null) {
                    UserLoginActivity.start((Activity) context, "");
                }else {
                    String url;
                    String title;
                    String showshare;
                    Activity activity = (Activity) context;
                    // 用户等级为0或1时先进入实名认证
                    if(!"0".equals(userInfo.getUserLevel()) && !"1".equals(userInfo.getUserLevel())) {
                        title = "我要预约";
                        showshare = "1";
                        if (!"".equals(depId)) {
                            url = item.getAppointmentUrl() + "?userid=" + userInfo.getUserid() + "&flowid=" + item.getFlowId() + "&depid=" + depId;
                        } else {
                            url = item.getAppointmentUrl() + "?userid=" + userInfo.getUserid() + "&flowid=" + item.getFlowId();
                        }
                    }else{
                        url= "http://appservice.example:8080/portal/app/view/kongbai.html?userid="+userInfo.getUserid();
                        title="实名认证";
                        showshare = "0";
                    }
                    JLWebviewActivity.start(activity,url,title,showshare,"0");
                }
            }
        });
        // An empty rating is treated as zero stars, so all five show empty; a rating of "4" lights
        // the first four.
        String star = item.getStar();
        if("".equals(star))
            star = "0";
        // Non-numeric ratings show no stars. Ratings above five light all five stars.
        try {
            int num = Integer.parseInt(star);
            setStars(num);
        }catch (Exception e){
            setStars(0);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById: the five text fields, the
     * five star images, and for each of the four actions its container, icon and label.
     */
    class ServiceItemHolder {
        public TextView shixiangName;
        public TextView jigou;
        public TextView fdbj;
        public TextView cnbj;
        public TextView zxdh;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public ImageView image4;
        public ImageView image5;
        public LinearLayout llBszn;
        public LinearLayout llWysb;
        public LinearLayout llWyys;
        public LinearLayout llWyyy;
        public ImageView imBszn;
        public ImageView imWysb;
        public ImageView imWyys;
        public ImageView imWyyy;
        public TextView tvBszn;
        public TextView tvWysb;
        public TextView tvWyys;
        public TextView tvWyyy;
    }
}
