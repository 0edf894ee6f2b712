/*
 * Loads the splash configuration and manages the splash picture file. loadSplash sends the saved
 * "splash_flag" preference with its request, stores the returned login type, and, when the flag
 * changed, saves the new flag and deletes the old file for it. It then downloads the first picture
 * to imageDir/splash<flag>.jpg and reports each step through SplashLoadCallback. downloadImage and
 * saveToGallery rebuild that file name from the same preference, so the flag must be saved before
 * a download starts. saveToGallery copies the file to a timestamped public picture and asks the
 * media scanner to index it.
 */
package com.eldero.android.product.base.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.StorageUtils;
import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.product.api.ApiUrlBuilder;
import com.eldero.android.product.base.splash.SplashContract.SplashLoadCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SplashModel {

    /**
     * Stays "" when no pictures directory is available, which makes the file paths below bare
     * names such as "splash3.jpg".
     */
    private String imageDir = "";
    /**
     * Only the most recent request is kept; downloadImage replaces the load request, so cancel
     * stops just the latest one.
     */
    private Callback.Cancelable cancelable;
    public SplashModel(){
        String path = StorageUtils.getDirPath(Environment.DIRECTORY_PICTURES);
        if (path != null && !"".equals(path)) {
            this.imageDir = path + "/splash/";
        }
    }

    /**
     * Always "", so callers show the default background or download a fresh picture.
     */
    public String getDefaultImagePath() {
        return "";
    }


    public void loadSplash(SplashLoadCallback splashLoadCallback) {
        // "-1" is sent when no flag has been saved yet.
        String flag = SPUtils.getInstance().getString("splash_flag","-1");
        RequestParams params = new RequestParams(ApiUrlBuilder.getInstance().buildSplashUrl(flag));
        cancelable = x.http().get(params, new Callback.CommonCallback<SplashInfo>() {
            @Override
            public void onSuccess(SplashInfo info) {
                // An empty body or "{}" parses to null, which counts as a failed load.
                if (info == null) {
                    // The parser returns null for an empty body or "{}", which counts as a failed
                    // load.
                    splashLoadCallback.onLoadFailed();
                    return;
                }
                // The parser fills a missing login type with "", so this is stored whenever the
                // JSON parsed.
                if (info.getLogintype() != null) {
                    SPUtils.getInstance().put("login_type", info.getLogintype());
                }
                // Because getDefaultImagePath returns "", this branch downloads the first picture
                // every time, or shows the default background when there is none.
                if (info.getFlag() == null || info.getFlag().equals(flag)) {//没数据或者跟原先flag一致的时候直接使用默认的
                    String path = getDefaultImagePath();
                    if (path == null || "".equals(path)) {
                        //原先没设置过自定义或者以前的没存好
                        if (info.getPics() == null || info.getPics().size()<=0) {
                            splashLoadCallback.onImageReady(null);
                        } else {
                            downloadImage(info.getPics().get(0).getPic(),splashLoadCallback);
                        }
                    }
                } else {
                    //如果不一致则设置新的flag 并且删除新flag对应的已有图片
                    SPUtils.getInstance().put("splash_flag", info.getFlag());
                    // The flag is saved first, so downloadImage reads the new flag and writes the
                    // very file deleted here; with flag "7" that is imageDir + "splash7.jpg".
                    FileUtils.deleteFile(imageDir+"splash" + info.getFlag()+".jpg");
                    if (info.getPics() == null || info.getPics().size()<=0) {
                        splashLoadCallback.onImageReady(null);
                    } else {
                        downloadImage(info.getPics().get(0).getPic(),splashLoadCallback);
                    }
                }
                // Reported after the picture step begins; the download runs on its own, so
                // onImageReady for a downloaded picture usually comes later, while
                // onImageReady(null) comes before this.
                splashLoadCallback.onLoadSuccess(info);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                splashLoadCallback.onLoadFailed();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 下载图片
     * @param image 图片地址
     * @param splashLoadCallback 下载结果回调
     */
    public void downloadImage(String image, final SplashLoadCallback splashLoadCallback) {
        // With flag "3" the picture goes to imageDir + "splash3.jpg".
        String flag = SPUtils.getInstance().getString("splash_flag","");
        final String filePath = imageDir+"splash" + flag+".jpg";

        RequestParams params = new RequestParams(image);
        // Lets xUtils continue a partly downloaded file instead of starting over.
        params.setAutoResume(true);
        params.setSaveFilePath(filePath);
        cancelable = x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                splashLoadCallback.onImageReady(file.getAbsolutePath());
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Download errors are reported apart from load errors, so the info already
                // reported stays valid.
                splashLoadCallback.onDownloadFailed();
            }

            @Override
            public void onCancelled(CancelledException e) {
                File file = new File(filePath);
                // listFiles returns null unless filePath is a directory, in which case nothing is
                // deleted.
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child:children) {
                        FileUtils.deleteFile(child);
                    }
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 图片保存至本地图库
     * @return 图片是否复制成功
     */
    public boolean saveToGallery() {
        // The timestamp in the name, year-month-day_hour-minute-second, keeps repeated saves from
        // overwriting each other unless they happen within the same second.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        String target = Environment.getExternalStorageDirectory().getPath()+"/Pictures/jmportal/"+simpleDateFormat.format(new Date())+".jpg";
        String flag = SPUtils.getInstance().getString("splash_flag","");
        String source = imageDir+"splash"+flag+".jpg";
        // The result of the copy alone decides the return value; the broadcast below is sent
        // either way.
        boolean ret = FileUtils.copyFile(source,target);
        try {
            Intent intent = null;
            // KitKat and later scan the single new file; older versions broadcast a whole-storage
            // mount to trigger a rescan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(target)));
                Utils.getContext().sendBroadcast(intent);
            } else {
                intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                Utils.getContext().sendBroadcast(intent);
            }
        } catch (Exception e) {
            // Broadcast failures are only printed and do not change the result.
            e.printStackTrace();
        }
        return ret;
    }

    public void cancel() {
        if (cancelable!=null) {
            cancelable.cancel();
        }
    }
}
