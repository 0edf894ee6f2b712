/*
 * Compound RelativeLayout that inflates a prompt bar into itself and fills it on request through
 * showPrompt. A click on the right icon is passed to the registered PromptClickListener with the
 * string "hide"; nothing in this class hides the bar on that click.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.platform.R;

/**
 * 类说明 ：顶部提示条
 */
public class TopPromptMessage extends RelativeLayout {
	
	private View rootView;
	private RelativeLayout background;
	private ImageView leftImage;
	private TextView promptText;
	private ImageView rightImage;
	private PromptClickListener clickListener;
	private Context context;
	
	public TopPromptMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context ;
		initView();
	}
	
	public void initView(){
		// With attachToRoot true, inflate returns this view, so rootView is the layout itself and
		// the child views are looked up inside it.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.top_prompt_view, this, true);
		background = rootView.findViewById(R.id.prompt_bg_relative);
		leftImage = rootView.findViewById(R.id.prompt_img_left);
		promptText = rootView.findViewById(R.id.prompt_txt);
		rightImage = rootView.findViewById(R.id.prompt_img_right);
		rightImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickListener != null){
					// 关闭按钮
					clickListener.onPromptClick("hide");
				}
			}
		});
	}
	
	/**
	 * 显示提示条
	 * @param resId
	 */
	public void showPrompt(int resId, int leftImg, String showText,
			int color, int rightImg) {
		background.setVisibility(View.VISIBLE);
		background.setBackgroundResource(resId);
		// 根据设置值决定是否显示左侧图标
		if(leftImg == 0){
			leftImage.setVisibility(View.GONE);
		}else{
			leftImage.setVisibility(View.VISIBLE);
			leftImage.setBackgroundResource(leftImg);
		}
		promptText.setText(showText);
		// color is a colour resource id, not an ARGB value; getColor resolves it and throws
		// Resources.NotFoundException for an unknown id.
		promptText.setTextColor(getResources().getColor(color));
		// 根据设置值决定是否显示关闭按钮
		if(rightImg == 0){
			rightImage.setVisibility(View.GONE);
		}else{
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setBackgroundResource(rightImg);
		}
		invalidate();
	}
	
	/**
	 * 设置点击事件
	 * @param clickListener
	 */
	public void setRightImgClickListener(PromptClickListener clickListener){
		this.clickListener = clickListener;
	}

	public interface PromptClickListener {
		// 点击关闭提示条
		void onPromptClick(String type);
	}
}
