package com.eldero.android.platform.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.a.a.c.b.h;
import com.a.a.c_2;

public class ImageLoader {
	//清除缓存
	public static void clearCache(Context context){
		c_2.a(context).g();
	}
	
	public static class Builder {
		private ImageView imageView;
		private int placeholderRes;
		private int errorRes;
		private com.a.a.g.c<Drawable> transition;
		private String url;
		private boolean crossFade = true;
		private int duration = 400;
		private boolean useCenterCrop = false;
		
		public Builder setPlaceholder(int placeholderRes) {
			this.placeholderRes = placeholderRes;
			return this;
		}
		
		public Builder setError(int errorRes) {
			this.errorRes = errorRes;
			return this;
		}
		
	    public Builder setImageView(ImageView imageView) {
	        this.imageView = imageView;
	        return this;
	    }
	    
	    public Builder setTransition(com.a.a.g.c<Drawable> transition) {
	        this.transition = transition;
	        return this;
	    }
	    
	    public Builder setUrl(String url){
	    	this.url = url;
	    	return this;
	    }
	    
	    public Builder setCrossFade(boolean crossFade){
	    	this.crossFade = crossFade;
	    	return this;
	    }
	    
	    public void load(){
	    	if(imageView != null && url != null && !"".equals(url)) {
				com.a.a.g.d options = new com.a.a.g.d();
				if (placeholderRes != 0) {
					options.a(placeholderRes);
				}
				if (errorRes != 0) {
					options.b(errorRes);
				}
				if (useCenterCrop) {
					options.f();
				}
				options.b(h.d);
				
				if(this.crossFade){
					if(transition == null){
						c_2.b(imageView.getContext()).a(url)
				    	  .a(options)
				    	  .a(new com.a.a.c.d.c.b().a(this.duration))
				    	  .a(imageView);
					}else{
						c_2.b(imageView.getContext()).a(url)
				    	  .a(options)
				    	  .a(new com.a.a.c.d.c.b().a(this.duration))
				    	  .a(transition)
				    	  .a(imageView);
					}
				}else {
					if(transition == null){
						c_2.b(imageView.getContext()).a(url)
				    	  .a(options)
				    	  .a(new com.a.a.c.d.c.b().a())
				    	  .a(imageView);
					}else{
						c_2.b(imageView.getContext()).a(url)
				    	  .a(options)
				    	  .a(new com.a.a.c.d.c.b().a())
				    	  .a(transition)
				    	  .a(imageView);
					}				}
			}
	    }
	}
}
