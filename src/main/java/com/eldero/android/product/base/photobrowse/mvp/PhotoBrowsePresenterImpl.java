/*
 * Serves the photo-album screen. requestPhotos and requestCommentNum make asynchronous GETs and
 * parse the JSON by hand before calling the view. The favourite methods go straight to FavoriteDao
 * and return at once. downloadPicture and downloadSharePicture build a file path under the public
 * pictures directory and share one private download helper, which decides whether the user hears
 * about the result.
 */
package com.eldero.android.product.base.photobrowse.mvp;

import android.os.Environment;

import com.fenghj.android.utilslibrary.FileUtils;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.api.ApiUrlBuilder;
import com.eldero.android.product.base.favorite.mvp.FavoriteDao;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 图集：pic.do 取图片，infocount.do 取评论数，收藏存在 FavoriteDao，图片下载到图库目录
 */
public class PhotoBrowsePresenterImpl extends BasePresenter<PhotoBrowseContract.PhotoBrowseView>
        implements PhotoBrowseContract.PhotoBrowsePresenter {

    /**
     * infocount.do 中评论数的类型
     */
    private static final int COUNT_TYPE_COMMENT = 1;

    /**
     * Holds favourites in local storage; each favourite call below runs on the calling thread.
     */
    private FavoriteDao favoriteDao = new FavoriteDao();

    /**
     * Answers synchronously by looking up the id in the favourites store.
     */
    @Override
    public void queryCollected(String infoId) {
        view.setCollected(favoriteDao.isFavorite(infoId));
    }

    /**
     * @param type 调用方传入的类型；pic.do 的地址不含此参数
     */
    @Override
    public void requestPhotos(String infoId, String resourceId, int type) {
        String url = ApiUrlBuilder.getInstance().buildPicUrl(infoId, resourceId);
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A body that is not a JSON object throws here and is reported through the
                    // catch below as a parse failure.
                    JSONObject object = new JSONObject(result);
                    //有错信息
                    if (!object.isNull("modecode") && !object.isNull("message")) {
                        view.showError(object.getString("message"));
                        return;
                    }
                    // Only titletext and downurl are read from the top level; optString gives an
                    // empty string when a key is missing.
                    PhotoDetail detail = new PhotoDetail();
                    detail.setTitletext(object.optString("titletext"));
                    detail.setDownurl(object.optString("downurl"));
                    ArrayList<String> imgs = new ArrayList<>();
                    // A missing pics array leaves the album empty, yet showPhotos is still called
                    // with an empty image list.
                    JSONArray picArr = object.optJSONArray("pics");
                    if (picArr != null) {
                        for (int i = 0; i < picArr.length(); i++) {
                            // Any element that is not an object throws JSONException, and the
                            // whole album is then reported as a parse failure rather than shown in
                            // part.
                            JSONObject picObj = picArr.getJSONObject(i);
                            PhotoDetail.PhotoItem item = new PhotoDetail.PhotoItem();
                            item.setTitle(picObj.optString("title"));
                            item.setContent(picObj.optString("content"));
                            item.setName(picObj.optString("name"));
                            item.setPicUrl(picObj.optString("picurl"));
                            detail.getPics().add(item);
                            // imgs stays parallel to detail.getPics(), so index i in both refers
                            // to the same picture.
                            imgs.add(item.getPicUrl());
                        }
                    }
                    view.showPhotos(detail, imgs);
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showError("图集数据解析失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are shown with a fixed message; the exception itself is not
                // passed on.
                view.showError("网络异常，图集加载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void requestCommentNum(String resourceId, String infoId) {
        // Requests the comment figure by sending the comment count type to the count endpoint.
        String url = ApiUrlBuilder.getInstance().buildInfoCountUrl(infoId, resourceId, COUNT_TYPE_COMMENT);
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // 出错时不显示评论数
                    if (!object.isNull("commentcount")) {
                        // getString also turns a numeric value into text, so 12 arrives as "12".
                        view.showCommentNum(object.getString("commentcount"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the view keeps whatever count it already shows.
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void addCollection(InfoItem info) {
        favoriteDao.saveFavorite(info);
    }

    @Override
    public void removeCollection(String infoId) {
        favoriteDao.removeFavorite(infoId);
    }

    @Override
    public void downloadPicture(String url) {
        // The file keeps the last path segment of the URL. For example, .../img/a.jpg is saved as
        // <pictures dir>/a.jpg, while a URL with no slash is used whole, because lastIndexOf
        // returns -1 and the substring starts at 0.
        String path = FileUtils.getPublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + "/" + url.substring(url.lastIndexOf("/") + 1);
        download(url, path, true);
    }

    @Override
    public void downloadSharePicture(String name, String url) {
        // 与分享时的图片路径一致：<图库目录>/share/<name>.png
        String path = FileUtils.getPublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + "/share/" + name + ".png";
        // A share image already on disk is reused, so a second share with the same name makes no
        // request.
        if (!FileUtils.isFileExists(path)) {
            // Share downloads run silently; the user gets no notice of success or failure.
            download(url, path, false);
        }
    }

    /**
     * Downloads url to path through the HTTP client's save-to-file option. showResult decides
     * whether the view receives a success or failure toast.
     */
    private void download(String url, String path, final boolean showResult) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(path);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // The toast uses the path of the file actually returned, not the path that was
                // requested.
                if (showResult) {
                    view.showToast("图片已保存至" + result.getAbsolutePath());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (showResult) {
                    view.showToast("图片保存失败");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
