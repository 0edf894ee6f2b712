/*
 * Fills a list of certificate cards, one row per CertificateInfo, and turns each row's button into
 * a bind or unbind action. getView inflates or reuses a row and caches its views in a ViewHolder.
 * It then picks images, labels and margins from the certificate's type code and shows either a
 * prompt or the stored number. A click on the button checks the current user and either shows a
 * toast, opens ZhengjiansubmitActivity for an unbound card, or asks for confirmation before
 * calling the presenter's unbind for a bound one. updateItems swaps the backing list and redraws.
 */
package com.eldero.android.product.application.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.ZhengjiansubmitActivity;
import com.eldero.android.product.base.user.model.CertificateInfo;
import com.eldero.android.product.base.user.mvp.CertificatePresenter;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.model.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are read straight from the list handed in; the adapter stores the caller's list reference,
 * so later changes to that list show up on the next redraw.
 */
@SuppressLint("NewApi")
public class CertificateAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, resolve colors, start the submit screen and host the unbind dialog.
	 */
	Activity activity;
	/**
	 * The empty list here is replaced by the constructor's argument; whatever list ends up here
	 * must be non-null, since getCount calls size on it.
	 */
	private List<CertificateInfo> items = new ArrayList<CertificateInfo>();

	/**
	 * Receives the unbind call once the user confirms in the dialog.
	 */
	CertificatePresenter presenter;
	public CertificateAdapter(CertificatePresenter presenter,Activity activity,
			List<CertificateInfo> items) {
		super();
		this.presenter = presenter;
		this.activity = activity;
		this.items = items;
	}

	/**
	 * notifyDataSetChanged makes the list call getCount and getView again, so each row is rebuilt
	 * from the new list with its current bind state.
	 */
	public void updateItems(List<CertificateInfo> items) {
		this.items = items;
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
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listener and dialog lambdas below can capture this row's certificate.
		final CertificateInfo certificate = items.get(position);
		final ViewHolder holder;
		// A null convertView means a fresh row: inflate it and look up its views once; otherwise
		// reuse the holder saved in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.zhengjian_bigpic2,parent,false);
			holder = new ViewHolder();
			holder.picture = (ImageView) convertView.findViewById(R.id.zhengjian_img);
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.im_left);
			holder.belongLabel = (TextView) convertView.findViewById(R.id.tv_belong);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
			holder.bindButton = (TextView) convertView.findViewById(R.id.bangding);
			holder.balanceText = (TextView) convertView.findViewById(R.id.tv_yue);
			holder.areaText = (TextView) convertView.findViewById(R.id.tv_area);
			// The tag is what the else branch reads back when this view is recycled for another
			// position.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset first because a recycled row may still have the button hidden by an earlier bound
		// type "4" card.
		holder.bindButton.setVisibility(View.VISIBLE);

		// The params object is changed in place and then set back on the same view, so the new
		// margins take effect.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.numberText.getLayoutParams();
		// type codes "0".."7" select the kind of certificate shown on the card
		String type = certificate.getType();
		// A null type would make this String switch throw; codes outside "0".."7" hit default and
		// leave every view as it was, so a recycled row keeps the previous card's content.
		switch (type){
			// Cases "0" to "6" share one pattern: set images and labels, push the number down with
			// a top margin of 80 and a bottom margin of 16, hide balance and area, then show
			// either a prompt with the bind label or the number with the unbind label.
			case "0":
				holder.picture.setImageResource(R.drawable.jiashizheng);
				holder.leftIcon.setImageResource(R.drawable.icon_jiashi);
				holder.belongLabel.setText("吉林省公安厅");
				holder.nameText.setText("驾驶证");
				layoutParams.setMargins(0, 80, 0, 16);
				holder.numberText.setLayoutParams(layoutParams);
				holder.balanceText.setVisibility(View.GONE);
				holder.areaText.setVisibility(View.GONE);
				// "".equals(null) is false, so a null number falls through to the second test;
				// either an empty or a null number counts as unbound.
				if("".equals(certificate.getNumber()) || null == certificate.getNumber()){
					holder.numberText.setText("查询个人驾驶证计分信息");
					holder.bindButton.setText("绑定");
					holder.bindButton.setTextColor(ContextCompat.getColor(activity, R.color.bangding));
				}else{
					holder.numberText.setText(certificate.getNumber());
					holder.bindButton.setText("解绑");
					holder.bindButton.setTextColor(ContextCompat.getColor(activity, R.color.jiebang));
				}
				break;
			case "1":
				holder.picture.setImageResource(R.drawable.taiwan);
				holder.leftIcon.setImageResource(R.drawable.icon_taiwan);
				holder.belongLabel.setText("吉林省公安厅");
				holder.nameText.setText("台湾通行证");
				layoutParams.setMargins(0, 80, 0, 16);
				holder.numberText.setLayoutParams(layoutParams);
				holder.balanceText.setVisibility(View.GONE);
				holder.areaText.setVisibility(View.GONE);
				if("".equals(certificate.getNumber()) || null == certificate.getNumber()){
					holder.numberText.setText("暂未绑定");
					holder.bindButton.setText("绑定");
					holder.bindButton.setTextColor(ContextCompat.getColor(activity, R.color.bangding));
				}else{
					holder.numberText.setText(certificate.getNumber());
					holder.bindButton.setText("解绑");
					holder.bindButton.setTextColor(ContextCompat.getColor(activity, R.color.jiebang));
				}
				break;
			case "2":
				holder.picture.setImageResource(R.drawable.xingshizheng);
				holder.leftIcon.setImageResource(R.drawable.icon_xingshi);
				holder.belongLabel.setText("吉林省公安厅");
				holder.nameText.setText("行驶证");
				layoutParams.setMargins(0, 80, 0, 16);
				holder.numberText.setLayoutParams(layoutParams);
				holder.balanceText.setVisibility(View.GONE);
				holder.areaText.setVisibility(View.GONE);
				if("".equals(certificate.getNumber()) || null == certificate.getNumber()){
					holder.numberText.setText("暂未绑定");
					holder.bindButton.setText("绑定");
					holder.bindButton.setTextColor(ContextCompat.getColor(activity, R.color.bangding));
				}else{
					holder.numberText.setText(certificate.getNumber());
					holder.bindButton.setText("解绑");
					holder.bindButton.setTextColor(ContextCompat.getColor(activity, R.color.jiebang));
				}
				break;
			case "3":
				holder.picture.setImageResource(R.drawable.junguanzheng);
				holder.leftIcon.setImageResource(R.drawable.icon_junguan);
				// Unlike the other types, this card leaves the belong label blank.
				holder.belongLabel.setText("");
				holder.nameText.setText("军官证");
				layoutParams.setMargins(0, 80, 0, 16);
				holder.numberText.setLayoutParams(layoutParams);
				holder.balanceText.setVisibility(View.GONE);
				holder.areaText.setVisibility(View.GONE);
				if("".equals(certificate.getNumber()) || null == certificate.getNumber()){
					holder.numberText.setText("暂未绑定");
					holder.bindButton.setText("绑定");
					holder.bindButton.setTextColor(ContextCompat.getColor(activity, R.color.bangding));
				}else{
					holder.numberText.setText(certificate.getNumber());
					holder.bindButton.setText("解绑");
					holder.bindButton.setTextColor(ContextCompat.getColor(activity, R.color.jiebang));
				}
				break;
			case "4":
				holder.picture.setImageResource(R.drawable.shenfenzheng);
				holder.leftIcon.setImageResource(R.drawable.icon_shenfen);
				holder.belongLabel.setText("吉林省公安厅");
				holder.nameText.setText("身份证");
				layoutParams.setMargins(0, 80, 0, 16);
				holder.numberText.setLayoutParams(layoutParams);
				holder.balanceText.setVisibility(View.GONE);
				holder.areaText.setVisibility(View.GONE);
				if("".equals(certificate.getNumber()) || null == certificate.getNumber()){
					holder.numberText.setText("查询身份信息");
					holder.bindButton.setText("绑定");
					holder.bindButton.setTextColor(ContextCompat.getColor(activity, R.color.bangding));
				}else{
					holder.numberText.setText(certificate.getNumber());
					// A bound type "4" card hides its button, so it offers no unbind action from
					// the list.
					holder.bindButton.setVisibility(View.GONE);
					holder.bindButton.setText("解绑");
					holder.bindButton.setTextColor(ContextCompat.getColor(activity, R.color.jiebang));
				}
				break;
			case "5":
				holder.picture.setImageResource(R.drawable.gangao);
				holder.leftIcon.setImageResource(R.drawable.icon_gangao);
				holder.belongLabel.setText("吉林省公安厅");
				holder.nameText.setText("港澳通行证");
				layoutParams.setMargins(0, 80, 0, 16);
				holder.numberText.setLayoutParams(layoutParams);
				holder.balanceText.setVisibility(View.GONE);
				holder.areaText.setVisibility(View.GONE);
				if("".equals(certificate.getNumber()) || null == certificate.getNumber()){
					holder.numberText.setText("暂未绑定");
					holder.bindButton.setText("绑定");
					holder.bindButton.setTextColor(ContextCompat.getColor(activity, R.color.bangding));
				}else{
					holder.numberText.setText(certificate.getNumber());
					holder.bindButton.setText("解绑");
					holder.bindButton.setTextColor(ContextCompat.getColor(activity, R.color.jiebang));
				}
				break;
			case "6":
				holder.picture.setImageResource(R.drawable.huzhao);
				holder.leftIcon.setImageResource(R.drawable.icon_huzhao);
				holder.belongLabel.setText("吉林省公安厅");
				holder.nameText.setText("护照");
				layoutParams.setMargins(0, 80, 0, 16);
				holder.numberText.setLayoutParams(layoutParams);
				holder.balanceText.setVisibility(View.GONE);
				holder.areaText.setVisibility(View.GONE);
				if("".equals(certificate.getNumber()) || null == certificate.getNumber()){
					holder.numberText.setText("暂未绑定");
					holder.bindButton.setText("绑定");
					holder.bindButton.setTextColor(ContextCompat.getColor(activity, R.color.bangding));
				}else{
					holder.numberText.setText(certificate.getNumber());
					holder.bindButton.setText("解绑");
					holder.bindButton.setTextColor(ContextCompat.getColor(activity, R.color.jiebang));
				}
				break;
			case "7":
				holder.picture.setImageResource(R.drawable.shebaozheng);
				holder.leftIcon.setImageResource(R.drawable.icon_shebao);
				// Balance and area are hidden up front and shown again only for a bound card that
				// has a balance.
				holder.belongLabel.setText("吉林省人社厅");
				holder.nameText.setText("社保卡");
				holder.balanceText.setVisibility(View.GONE);
				holder.areaText.setVisibility(View.GONE);
				if("".equals(certificate.getNumber()) || null == certificate.getNumber()){
					holder.numberText.setText("查询更多社保、医保信息");
					holder.bindButton.setText("绑定");
					// Here the margin is applied only in the unbound branch; the bound branch
					// leaves the number's margins as they are.
					layoutParams.setMargins(0, 80, 0, 16);
					holder.numberText.setLayoutParams(layoutParams);
					holder.bindButton.setTextColor(ContextCompat.getColor(activity, R.color.bangding));
				}else{
					holder.numberText.setText(certificate.getNumber());
					holder.bindButton.setText("解绑");
					holder.bindButton.setTextColor(ContextCompat.getColor(activity, R.color.jiebang));
					// With a balance of "12.5", the row shows "余额:12.5" and the area text below
					// it.
					if(!StringUtils.isEmpty(certificate.getBalance())){
						holder.balanceText.setVisibility(View.VISIBLE);
						holder.areaText.setVisibility(View.VISIBLE);
						holder.balanceText.setText("余额:"+certificate.getBalance());
						holder.areaText.setText(certificate.getArea());
					}else{
						holder.balanceText.setVisibility(View.GONE);
						holder.areaText.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
		}

		// The listener is set again on every bind, so a recycled row always acts on the
		// certificate now shown in it.
		holder.bindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user is looked up at click time rather than at bind time, so logging in
				// after the list is drawn takes effect on the next click.
				UserManager manager = new UserManager();
				final UserInfo userInfo = manager.getUserInfo();
				// Without a user, only a toast is shown and nothing else happens.
				if(userInfo==null){
					ToastUtils.showShort("请登录后再进行绑定");
					return;
				}
				// A user with a null or empty name is treated like a user who is not yet named,
				// and gets a toast instead of the action.
				if("".equals(userInfo.getName()) || null == userInfo.getName()){
					ToastUtils.showShort("请实名后再进行绑定");
					return;
				}
				// An unbound card (null or empty number, as the row shows it) opens the submit
				// screen. A bound one leads to the unbind confirmation.
				if("".equals(certificate.getNumber()) || null == certificate.getNumber()){
					// The type is passed as the "type" extra so the submit screen knows which kind
					// of certificate to bind.
					Intent intent = new Intent(activity,ZhengjiansubmitActivity.class);
					intent.putExtra("type", certificate.getType());
					activity.startActivity(intent);
				}else{
					// Unbinding waits for explicit confirmation; the positive button does the work
					// and the neutral button only closes the dialog.
					new AlertDialog.Builder(activity)
							.setTitle("证件解绑")
							.setMessage("您确定要解除绑定嘛？")
							.setPositiveButton(R.string.sure, (dialog, which) -> {
                                    // After the unbind call only the balance text is hidden here;
                                    // the number and button label keep their bound look until
                                    // getView runs for this row again.
                                    presenter.unbind(userInfo.getUserid(),certificate.getType());
                                    dialog.dismiss();
                                    holder.balanceText.setVisibility(View.GONE);
                            }
                    ).setNeutralButton(R.string.cancle,(dialog, which) -> {
                        dialog.dismiss();
                    }
            ).show();
				}

			}

		});

		return convertView;
	}

	/**
	 * Holds the row's child views so getView looks them up once per inflated row, not on every
	 * bind.
	 */
	private class ViewHolder {
		private ImageView picture;
		private ImageView leftIcon;
		private TextView belongLabel;
		private TextView nameText;
		private TextView numberText;
		private TextView bindButton;
		TextView balanceText;
		private TextView areaText;

	}

	/**
	 * Reports 17 view types to the list, which it uses to size its pools of recycled rows.
	 */
	@Override
	public int getViewTypeCount() {
		return 17;
	}

}
