package com.eldero.android.product.base.ui;

import android.content.Context;

import com.c.a.b.d_2;
import com.c.a.b.e_2;

import java.io.File;

public class ImageLoaderConfig {

  // 配置并初始化图片加载器，磁盘缓存放在 <包名>/Cache 目录下
  public static void initImageLoader(Context context) {
    File cacheDir = com.c.a.c.e.b(context, context.getPackageName() + "/Cache");
    e_2.a build = new e_2.a(context);
    build.a(3);
    build.a();
    build.a(new com.c.a.a.a.b.c());
    // 2 * 1024 * 1024 is 2,097,152, and 50 * 1024 * 1024 below is 52,428,800.
    build.b(2 * 1024 * 1024);
    build.c(50 * 1024 * 1024);
    build.a(new com.c.a.a.a.a.b(cacheDir));
    build.a(com.c.a.b.a.g.LIFO);
    build.b();
    d_2.a().a(build.c());
  }
}
