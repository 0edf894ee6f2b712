/*
 * Passes article requests to ArticleModel and forwards the results to the view through one shared
 * listener, so both loadArticle variants end in showArticle or showError.
 */
package com.eldero.android.product.base.info.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.article.model.ArticleData;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

public class ArticlePresenterImpl extends BasePresenter<ArticleContract.ArticleView> implements ArticleContract.ArticlePresenter {

    private ArticleModel model;

    public ArticlePresenterImpl() {
        model = new ArticleModel();
    }

    @Override
    public void loadArticle(String resourceId) {
        // This variant supplies a blank title id and relies on the resource id alone.
        model.loadArticle("", resourceId, listener);
    }

    @Override
    public void loadArticle(InfoItem info) {
        // Reads both ids from the info item, so info must be non-null.
        model.loadArticle(info.getInfoId(), info.getResourceId(), listener);
    }

    /**
     * Created along with the presenter, so it exists before any load call and is reused by every
     * request.
     */
    private ArticleContract.ArticleLoadListener listener = new ArticleContract.ArticleLoadListener() {
            @Override
            public void onArticleLoaded(ArticleData article, String url) {
                view.showArticle(article, url);
            }

            @Override
            public void onLoadFailed(String message) {
                view.showError(message);
            }
        };
}
