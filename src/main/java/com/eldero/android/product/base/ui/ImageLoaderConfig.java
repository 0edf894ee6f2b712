/*
 * Configures and starts the Universal Image Loader singleton, keeping disk files under the app's
 * own cache directory and naming each file by an MD5 hash.
 */
package com.eldero.android.product.base.ui;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderConfig {

  // 配置并初始化图片加载器，磁盘缓存放在 <包名>/Cache 目录下
  public static void initImageLoader(Context context) {
    File cacheDir = StorageUtils.getOwnCacheDirectory(context, context.getPackageName() + "/Cache");
    ImageLoaderConfiguration.Builder build = new ImageLoaderConfiguration.Builder(context);
    // A priority of 3 is below the normal thread priority of 5, so loader threads run at lower
    // priority than the default.
    build.threadPriority(3);
    build.denyCacheImageMultipleSizesInMemory();
    build.diskCacheFileNameGenerator(new Md5FileNameGenerator());
    build.memoryCacheSize(2 * 1024 * 1024);
    build.diskCacheSize(50 * 1024 * 1024);
    build.diskCache(new UnlimitedDiskCache(cacheDir));
    // The newest queued requests are processed first.
    build.tasksProcessingOrder(QueueProcessingType.LIFO);
    build.writeDebugLogs();
    // This must run before any other use of ImageLoader.getInstance(), because the singleton
    // rejects display calls until it is initialised.
    ImageLoader.getInstance().init(build.build());
  }
}
