/*
 * Declares the favorites screen's MVP contract: the view shows either a list or an empty state,
 * the presenter loads favorites, and LoadCallback carries a query result to whichever branch
 * applies.
 */
package com.eldero.android.product.base.favorite.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.util.List;

public class FavoriteContract {

  public interface FavoriteView extends BaseView {

    void showFavorites(List<InfoItem> infoItemList);

    void showEmpty();
  }

  public interface FavoritePresenter extends Presenter<FavoriteView> {

    void loadFavorites();
  }

  public interface LoadCallback {

    void onEmpty();

    void onLoaded(List<InfoItem> infoList);
  }
}
