/*
 * Loads favorites through FavoriteDao and routes the result to the attached view, which then shows
 * either the list or the empty state.
 */
package com.eldero.android.product.base.favorite.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.util.List;

public class FavoritePresenterImpl extends BasePresenter<FavoriteContract.FavoriteView>
    implements FavoriteContract.FavoritePresenter {

  private FavoriteDao model = new FavoriteDao();

  @Override
  public void loadFavorites() {
    // The DAO calls back on the calling thread before it returns; if the query throws, the view
    // gets neither call.
    model.queryFavorites(new FavoriteContract.LoadCallback() {
      @Override
      public void onEmpty() {
        view.showEmpty();
      }

      @Override
      public void onLoaded(List<InfoItem> infoList) {
        view.showFavorites(infoList);
      }
    });
  }
}
