/*
 * Builds one ViewPager page per CertificateInfo. The page's card image, icon, labels and
 * bind-button state come from the item's type code ("0" to "7") and from whether its number is
 * filled. Each page gets a button listener that checks login and name state at click time. It then
 * either opens ZhengjiansubmitActivity to bind the item, or confirms and asks the
 * CertificatePresenter to unbind it. setItems swaps the list, and because getItemPosition returns
 * POSITION_NONE, every page is then rebuilt from the new list. Pages are keyed by their own View,
 * so instantiateItem, isViewFromObject and destroyItem all work on that same object.
 */
package com.eldero.android.product.base.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.application.activity.JLWebviewActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.ZhengjiansubmitActivity;
import com.eldero.android.product.base.user.model.CertificateInfo;
import com.eldero.android.product.base.user.mvp.CertificatePresenter;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.model.UserManager;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {

    /**
     * Read by getCount and by every page. The initializer is replaced by the constructor argument,
     * which may be null; getCount then returns 0.
     */
    List<CertificateInfo> items = new ArrayList<>();
    /**
     * Receives the unbind request from the confirm dialog; nothing else in this adapter calls it.
     */
    CertificatePresenter presenter;
    /**
     * Used to inflate pages, resolve colors, build dialogs and start activities, so it has to stay
     * valid while the pages are shown.
     */
    Activity activity;

    /**
     * Keeps the given list reference itself, so later changes to that list reach the pages only
     * after notifyDataSetChanged or setItems.
     */
    public BannerAdapter(CertificatePresenter presenter, Activity activity, List<CertificateInfo> items) {
        this.presenter = presenter;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every existing page as removed on
        // notifyDataSetChanged, so all pages are destroyed and re-instantiated. Without it, a page
        // whose bind state changed would keep its stale labels and listener.
        return POSITION_NONE;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false, so the page can be added to the container explicitly
        // below and returned as its own key.
        final View itemView = LayoutInflater.from(activity).inflate(R.layout.zhengjian_bigpic, container, false);
        ImageView zhengjianImg = (ImageView) itemView.findViewById(R.id.zhengjian_img);
        ImageView imLeft = (ImageView) itemView.findViewById(R.id.im_left);
        TextView tvBelong = (TextView) itemView.findViewById(R.id.tv_belong);
        TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tv_number = (TextView) itemView.findViewById(R.id.tv_number);
        TextView bangding = (TextView) itemView.findViewById(R.id.bangding);
        final TextView tv_yue = (TextView) itemView.findViewById(R.id.tv_yue);
        TextView tv_area = (TextView) itemView.findViewById(R.id.tv_area);
        // This LayoutParams object is changed per type and set back on tv_number so the new
        // margins take effect. setMargins takes pixels, so the 80 top and 16 bottom are not scaled
        // by screen density.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_number.getLayoutParams();
        // A position at or past the list size leaves the page as inflated; only the button
        // listener below is attached.
        if (position < items.size()) {
            // getType must not be null, because a switch on a null String throws
            // NullPointerException. A code outside "0" to "7" falls to default and leaves the
            // inflated layout unchanged.
            switch (items.get(position).getType()) {
                // Types "0" through "6" follow one pattern: fixed image, icon, authority and name
                // labels, the 80/16 margin, hidden balance and area, then the bound/unbound
                // branch.
                case "0":
                    zhengjianImg.setImageResource(R.drawable.jiashizheng);
                    imLeft.setImageResource(R.drawable.icon_jiashi);
                    tvBelong.setText("吉林省公安厅");
                    tvName.setText("驾驶证");
                    layoutParams.setMargins(0, 80, 0, 16);
                    tv_number.setLayoutParams(layoutParams);
                    tv_yue.setVisibility(View.GONE);
                    tv_area.setVisibility(View.GONE);
                    // A null or empty number counts as unbound: the number line shows a prompt and
                    // the button gets the bind label and bangding color. Otherwise it shows the
                    // number with the unbind label and jiebang color. "".equals(null) is false, so
                    // the null check after it still catches null.
                    if ("".equals(items.get(position).getNumber()) || items.get(position).getNumber() == null) {
                        tv_number.setText("查询个人驾驶证计分信息");
                        bangding.setText("绑定");
                        bangding.setTextColor(ContextCompat.getColor(activity, R.color.bangding));
                    } else {
                        tv_number.setText(items.get(position).getNumber());
                        bangding.setText("解绑");
                        bangding.setTextColor(ContextCompat.getColor(activity, R.color.jiebang));
                    }

                    break;
                case "1":
                    zhengjianImg.setImageResource(R.drawable.taiwan);
                    imLeft.setImageResource(R.drawable.icon_taiwan);
                    tvBelong.setText("吉林省公安厅");
                    tvName.setText("台湾通行证");
                    layoutParams.setMargins(0, 80, 0, 16);
                    tv_number.setLayoutParams(layoutParams);
                    tv_yue.setVisibility(View.GONE);
                    tv_area.setVisibility(View.GONE);
                    if ("".equals(items.get(position).getNumber()) || items.get(position).getNumber() == null) {
                        // Types "1", "2", "3", "5" and "6" share this prompt; types "0", "4" and
                        // "7" each show their own.
                        tv_number.setText("暂未绑定");
                        bangding.setText("绑定");
                        bangding.setTextColor(ContextCompat.getColor(activity, R.color.bangding));
                    } else {
                        tv_number.setText(items.get(position).getNumber());
                        bangding.setText("解绑");
                        bangding.setTextColor(ContextCompat.getColor(activity, R.color.jiebang));
                    }
                    break;
                case "2":
                    zhengjianImg.setImageResource(R.drawable.xingshizheng);
                    imLeft.setImageResource(R.drawable.icon_xingshi);
                    tvBelong.setText("吉林省公安厅");
                    tvName.setText("行驶证");
                    layoutParams.setMargins(0, 80, 0, 16);
                    tv_number.setLayoutParams(layoutParams);
                    tv_yue.setVisibility(View.GONE);
                    tv_area.setVisibility(View.GONE);
                    if ("".equals(items.get(position).getNumber()) || items.get(position).getNumber() == null) {
                        tv_number.setText("暂未绑定");
                        bangding.setText("绑定");
                        bangding.setTextColor(ContextCompat.getColor(activity, R.color.bangding));
                    } else {
                        tv_number.setText(items.get(position).getNumber());
                        bangding.setText("解绑");
                        bangding.setTextColor(ContextCompat.getColor(activity, R.color.jiebang));
                    }
                    break;
                case "3":
                    zhengjianImg.setImageResource(R.drawable.junguanzheng);
                    imLeft.setImageResource(R.drawable.icon_junguan);
                    // Type "3" is the only type whose authority label is set empty.
                    tvBelong.setText("");
                    tvName.setText("军官证");
                    layoutParams.setMargins(0, 80, 0, 16);
                    tv_number.setLayoutParams(layoutParams);
                    tv_yue.setVisibility(View.GONE);
                    tv_area.setVisibility(View.GONE);
                    if ("".equals(items.get(position).getNumber()) || items.get(position).getNumber() == null) {
                        tv_number.setText("暂未绑定");
                        bangding.setText("绑定");
                        bangding.setTextColor(ContextCompat.getColor(activity, R.color.bangding));
                    } else {
                        tv_number.setText(items.get(position).getNumber());
                        bangding.setText("解绑");
                        bangding.setTextColor(ContextCompat.getColor(activity, R.color.jiebang));
                    }
                    break;
                case "4":
                    zhengjianImg.setImageResource(R.drawable.shenfenzheng);
                    imLeft.setImageResource(R.drawable.icon_shenfen);
                    tvBelong.setText("吉林省公安厅");
                    tvName.setText("身份证");
                    layoutParams.setMargins(0, 80, 0, 16);
                    tv_number.setLayoutParams(layoutParams);
                    tv_yue.setVisibility(View.GONE);
                    tv_area.setVisibility(View.GONE);
                    if ("".equals(items.get(position).getNumber()) || items.get(position).getNumber() == null) {
                        tv_number.setText("查询身份信息");
                        bangding.setText("绑定");
                        bangding.setTextColor(ContextCompat.getColor(activity, R.color.bangding));
                    } else {
                        tv_number.setText(items.get(position).getNumber());
                        // A bound type "4" card hides its button, so it cannot be unbound from
                        // this page; the label and color are still set in case the view is shown
                        // again.
                        bangding.setVisibility(View.GONE);
                        bangding.setText("解绑");
                        bangding.setTextColor(ContextCompat.getColor(activity, R.color.jiebang));
                    }
                    break;
                case "5":
                    zhengjianImg.setImageResource(R.drawable.gangao);
                    imLeft.setImageResource(R.drawable.icon_gangao);
                    tvBelong.setText("吉林省公安厅");
                    tvName.setText("港澳通行证");
                    layoutParams.setMargins(0, 80, 0, 16);
                    tv_number.setLayoutParams(layoutParams);
                    tv_yue.setVisibility(View.GONE);
                    tv_area.setVisibility(View.GONE);
                    if ("".equals(items.get(position).getNumber()) || items.get(position).getNumber() == null) {
                        tv_number.setText("暂未绑定");
                        bangding.setText("绑定");
                        bangding.setTextColor(ContextCompat.getColor(activity, R.color.bangding));
                    } else {
                        tv_number.setText(items.get(position).getNumber());
                        bangding.setText("解绑");
                        bangding.setTextColor(ContextCompat.getColor(activity, R.color.jiebang));
                    }
                    break;
                case "6":
                    zhengjianImg.setImageResource(R.drawable.huzhao);
                    imLeft.setImageResource(R.drawable.icon_huzhao);
                    tvBelong.setText("吉林省公安厅");
                    tvName.setText("护照");
                    layoutParams.setMargins(0, 80, 0, 16);
                    tv_number.setLayoutParams(layoutParams);
                    tv_yue.setVisibility(View.GONE);
                    tv_area.setVisibility(View.GONE);
                    if ("".equals(items.get(position).getNumber()) || items.get(position).getNumber() == null) {
                        tv_number.setText("暂未绑定");
                        bangding.setText("绑定");
                        bangding.setTextColor(ContextCompat.getColor(activity, R.color.bangding));
                    } else {
                        tv_number.setText(items.get(position).getNumber());
                        bangding.setText("解绑");
                        bangding.setTextColor(ContextCompat.getColor(activity, R.color.jiebang));
                    }
                    break;
                case "7":
                    // Only type "7" makes the whole page clickable. The listener reads UserManager
                    // at click time and shows a toast when logged out. When the name is empty it
                    // opens a JLWebviewActivity page with the user id in its query; otherwise it
                    // opens a second JLWebviewActivity page.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfo userInfo = new UserManager().getUserInfo();
                            if (userInfo == null) {//未登录
                                // Not logged in: a toast shows and nothing opens.
                                ToastUtils.showShort("请登录后再进行绑定");
                            } else {
                                if ("".equals(userInfo.getName()) || userInfo.getName() == null) {//实名认证
                                    ToastUtils.showShort("需实名认证");
                                    JLWebviewActivity.start(activity, "http://portal.example:8080/service/view/kongbai.html?userid="+userInfo.getUserid(),"实名认证", "0", "0");

                                } else {
                                    JLWebviewActivity.start(activity, "http://portal.example:8080/social/view/renshe.html", "", "", "0");
                                }
                            }
                        }
                    });
                    zhengjianImg.setImageResource(R.drawable.shebaozheng);
                    imLeft.setImageResource(R.drawable.icon_shebao);
                    tvBelong.setText("吉林省人社厅");
                    tvName.setText("社保卡");
                    tv_yue.setVisibility(View.GONE);
                    tv_area.setVisibility(View.GONE);
                    // Unlike the other types, the 80/16 margin is applied only when unbound, so a
                    // bound card keeps the inflated margin above its balance and area lines.
                    if ("".equals(items.get(position).getNumber()) || items.get(position).getNumber() == null) {
                        tv_number.setText("查询更多社保、医保信息");
                        bangding.setText("绑定");
                        layoutParams.setMargins(0, 80, 0, 16);
                        tv_number.setLayoutParams(layoutParams);
                        bangding.setTextColor(ContextCompat.getColor(activity, R.color.bangding));

                    } else {
                        tv_number.setText(items.get(position).getNumber());
                        bangding.setText("解绑");
                        bangding.setTextColor(ContextCompat.getColor(activity, R.color.jiebang));
                        // Balance and area show or hide together; they show only when StringUtils.isEmpty returns
                        // false for the balance.
                        if (!StringUtils.isEmpty(items.get(position).getBalance())) {
                            tv_yue.setVisibility(View.VISIBLE);
                            tv_area.setVisibility(View.VISIBLE);
                            tv_yue.setText("余额:" + items.get(position).getBalance());
                            tv_area.setText(items.get(position).getArea());
                        } else {
                            tv_yue.setVisibility(View.GONE);
                            tv_area.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Every page gets this listener, even one past the list size. position is final, so a
        // click acts on the item at the index the page was built for. Because pages are rebuilt on
        // each data change, that index matches the current list.
        bangding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read fresh on each click, not when the page was built; final lets
                // the dialog callback below use it.
                final UserInfo userInfo = new UserManager().getUserInfo();
                if (userInfo == null) {//未登录
                    ToastUtils.showShort("请登录后再进行绑定");
                } else {
                    if ("".equals(userInfo.getName()) || userInfo.getName() == null) {//实名认证
                        ToastUtils.showShort("需实名认证");
                        JLWebviewActivity.start(activity, "http://portal.example:8080/service/view/kongbai.html?userid="+userInfo.getUserid(),"实名认证", "0", "0");

                    } else {
                        // Same unbound test as the rendering. Unbound opens
                        // ZhengjiansubmitActivity with the item's type code as the "type" extra;
                        // bound asks for confirmation first.
                        if ("".equals(items.get(position).getNumber()) || items.get(position).getNumber() == null) {
                            Intent intent = new Intent(activity, ZhengjiansubmitActivity.class);
                            intent.putExtra("type", items.get(position).getType());
                            activity.startActivity(intent);
                        } else {
                            new AlertDialog.Builder(activity).setTitle("证件解绑").setMessage("您确定要解除绑定嘛？").
                                    setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The unbind request carries the user id and the type
                                            // code. Only the balance view is hidden here; the
                                            // page's other labels change only when the list is
                                            // replaced and the pages are rebuilt.
                                            presenter.unbind(userInfo.getUserid(), items.get(position).getType());
                                            dialog.dismiss();
                                            tv_yue.setVisibility(View.GONE);
                                        }
                                    }).setNeutralButton(R.string.cancle, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();

                        }
                    }
                }
            }
        });

        // The page must be in the container before it is returned, because destroyItem later
        // removes this same View from it.
        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the View that instantiateItem returned for this position, so removing it
        // undoes the earlier addView.
        container.removeView((View) object);
    }

    /**
     * Replaces the list reference and notifies. With POSITION_NONE, every current page is
     * destroyed and rebuilt from the new list.
     */
    public void setItems(List<CertificateInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page View itself as its
        // key.
        return view == object;
    }


    @Override
    public int getCount() {
        // Traced case by case: null gives 0, an empty list gives 0, one item gives 1 and three
        // items give 3. The result is therefore the list size, or 0 when the list is null.
        return items != null && items.size() > 1 ? items == null ? 0 : items.size() : items != null && items.size() == 1 ? 1 : 0;

    }
}
