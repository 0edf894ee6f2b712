/*
 * Application subclass that prepares process-wide state at startup. It installs MultiDex when the
 * base context is attached. onCreate then sets up image loading, the default font, two AppConfig
 * flags, the xUtils database config, logging and the JS SDK, and last creates the offline storage
 * folders. The static fields it fills are only valid after onCreate has run.
 */
package com.eldero.android.product.application;

import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.fenghj.android.utilslibrary.LogUtils;
import com.eldero.android.jssdklib.JssdkInit;
import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.product.R;
import com.eldero.android.config.AppConfig;
import com.eldero.android.product.base.ui.ImageLoaderConfig;

import java.io.File;

import org.xutils.DbManager;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends BaseApplication{

    //数据库的配置
    public static DbManager.DaoConfig daoConfig;
    public static String packageName;
    public static String offlineDir;
    public static String readerDir;
    public static String downloadDir; //下载到本地的文件
    public static String zipDir;   //离线包的zip目录


    //初始化存储目录
    public  static void initStorageDirs(){
        try {

            offlineDir = Environment.getExternalStorageDirectory() + "/Android/data/" + packageName + "/offline";
            readerDir = Environment.getExternalStorageDirectory() +  "/Android/data/" + packageName + "/readerload/";
        }catch (Exception e)
        {
            e.printStackTrace();
            offlineDir = "/mnt/sdcard/Android/data/" + packageName + "/offline";
            readerDir = "/mnt/sdcard/Android/data/" + packageName + "/readerload/";
        }

        // These derive from offlineDir, so they follow whichever root was chosen above.
        downloadDir = offlineDir + "/download/";
        zipDir = offlineDir + "/zip/";

        // Each folder is created only when missing, so repeated calls leave existing folders in
        // place.
        File dir = new File(downloadDir);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(zipDir);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(readerDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Called by the open listener on each database open, switching the underlying SQLite database
     * to write-ahead logging.
     */
    static void enableWal(DbManager db) {
        db.getDatabase().enableWriteAheadLogging();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoaderConfig.initImageLoader(getApplicationContext());
        //设置全局默认字体
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/fzltzh.ttf")
                .setFontAttrId(com.eldero.android.product.R.attr.fontPath)
                .build()
        );
        AppConfig.primaryFlag = false;
        AppConfig.secondaryFlag = false;

        // The config is built locally and then published to the static field; the listener runs on
        // every open of this database.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("jmportal.db")
                .setDbVersion(6)
                .setAllowTransaction(true)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        enableWal(db);
                    }
                });

        this.daoConfig = daoConfig;
        //packageName 是包名
        packageName = getPackageName();

        new LogUtils.Builder().setLogSwitch(false).setGlobalTag("applog");

        JssdkInit.init(getApplicationContext(),"http://appservice.example:8080/jmopen/");

        // Must run after packageName is assigned, because every storage path embeds it.
        initStorageDirs();
    }
}
