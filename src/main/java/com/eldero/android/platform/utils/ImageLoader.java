/*
 * Wraps Glide. A Builder collects the target view, URL, placeholder, error image, listener and
 * fade setting, and load() turns them into one Glide request. clearCache drops Glide's in-memory
 * cache.
 */
package com.eldero.android.platform.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {
	//清除缓存
	public static void clearCache(Context context){
		// Only the memory cache is cleared; images already in Glide's disk cache remain.
		Glide.get(context).clearMemory();
	}
	
	public static class Builder {
		private ImageView imageView;
		private int placeholderRes;
		private int errorRes;
		private RequestListener<Drawable> listener;
		private String url;
		private boolean crossFade = true;
		/**
		 * Cross-fade length in milliseconds, used only when crossFade is true.
		 */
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
	    
	    public Builder setListener(RequestListener<Drawable> listener) {
	        this.listener = listener;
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
	    	// With no view, or with a null or empty URL, the call does nothing, so neither
	    	// placeholder nor error image appears. Resource ids of zero count as not set.
	    	if(imageView != null && url != null && !"".equals(url)) {
				RequestOptions options = new RequestOptions();
				if (placeholderRes != 0) {
					options.placeholder(placeholderRes);
				}
				if (errorRes != 0) {
					options.error(errorRes);
				}
				if (useCenterCrop) {
					options.centerCrop();
				}
				// RESOURCE keeps only the decoded, transformed image on disk, not the downloaded
				// original data.
				options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
				
				// The four branches differ only in the transition (the 400 ms cross-fade or none)
				// and whether the listener is attached.
				if(this.crossFade){
					if(listener == null){
						Glide.with(imageView.getContext()).load(url)
				    	  .apply(options)
				    	  .transition(new DrawableTransitionOptions().crossFade(this.duration))
				    	  .into(imageView);
					}else{
						Glide.with(imageView.getContext()).load(url)
				    	  .apply(options)
				    	  .transition(new DrawableTransitionOptions().crossFade(this.duration))
				    	  .listener(listener)
				    	  .into(imageView);
					}
				}else {
					if(listener == null){
						Glide.with(imageView.getContext()).load(url)
				    	  .apply(options)
				    	  .transition(new DrawableTransitionOptions().dontTransition())
				    	  .into(imageView);
					}else{
						Glide.with(imageView.getContext()).load(url)
				    	  .apply(options)
				    	  .transition(new DrawableTransitionOptions().dontTransition())
				    	  .listener(listener)
				    	  .into(imageView);
					}				}
			}
	    }
	}
}
