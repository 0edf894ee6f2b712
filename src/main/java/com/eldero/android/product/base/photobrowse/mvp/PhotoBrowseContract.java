/*
 * Declares the two sides of the photo-album screen. The presenter loads the album, the comment
 * count and the favourite state, and saves pictures. The view receives each of these results
 * through its own method, and errors and short notices through separate text methods.
 */
package com.eldero.android.product.base.photobrowse.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.util.ArrayList;

public class PhotoBrowseContract {

    public interface PhotoBrowseView extends BaseView {

        /**
         * 显示图集
         * @param photoDetail 图集详情（地址模式为 null）
         * @param imgs        图片地址
         */
        void showPhotos(PhotoDetail photoDetail, ArrayList<String> imgs);

        /**
         * The count arrives as the raw string from the response and is not converted to a number.
         */
        void showCommentNum(String num);

        void showError(String msg);

        /**
         * Called with the answer of queryCollected, not after addCollection or removeCollection.
         */
        void setCollected(boolean result);

        void showToast(String msg);
    }

    public interface PhotoBrowsePresenter extends Presenter<PhotoBrowseView> {

        /**
         * 查询是否已收藏
         */
        void queryCollected(String infoId);

        /**
         * 请求图集（pic.do）
         */
        void requestPhotos(String infoId, String resourceId, int type);

        /**
         * 请求评论数（infocount.do）
         */
        void requestCommentNum(String resourceId, String infoId);

        /**
         * Takes the whole item, since a favourite is stored as a full row, while removal below
         * needs only the id.
         */
        void addCollection(InfoItem info);

        void removeCollection(String infoId);

        /**
         * 下载图片到图库目录
         */
        void downloadPicture(String url);

        /**
         * 下载分享用的图片到 share 目录
         */
        void downloadSharePicture(String name, String url);
    }
}
