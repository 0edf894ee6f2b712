/*
 * Defines the article screen's MVP roles. The presenter loads an article either by resource id
 * alone or by an info item's title id. A listener carries the model's result back, and the view
 * receives either the finished HTML page with its parsed data or an error message.
 */
package com.eldero.android.product.base.info.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;
import com.eldero.android.product.base.article.model.ArticleData;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

public class ArticleContract {
    public interface ArticleView extends BaseView {

        /**
         * 阅读
         * @param article    信息内容实体
         * @param url 拼接好的新闻内容html
         */
        void showArticle(ArticleData article, String url);

        void showError(String message);
    }

    public interface ArticlePresenter extends Presenter<ArticleView> {
        void loadArticle(String resourceid);

        /**
         * 文章详情页：按信息的 titleid 读取
         */
        void loadArticle(InfoItem info);
    }

    /**
     * 加载阅读
     */
    public interface ArticleLoadListener {
        /**
         * The url argument carries the complete HTML page, not an address.
         */
        void onArticleLoaded(ArticleData article, String url);

        void onLoadFailed(String message);
    }
}
