/*
 * Stores favorites as InfoItem rows in the xUtils database given by MyApplication.daoConfig,
 * telling them apart by the mark "f". Saving stamps a row, while querying, removing and checking
 * all filter on that mark. Every database error is printed and swallowed.
 */
package com.eldero.android.product.base.favorite.mvp;

import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class FavoriteDao {

  private DbManager db = x.getDb(MyApplication.daoConfig);

  /**
   * 保存收藏
   */
  public void saveFavorite(InfoItem infoItem) {
    // The time is kept as a millisecond count in string form, and queryFavorites sorts on it.
    infoItem.setCollectionTime(String.valueOf(System.currentTimeMillis()));
    infoItem.setMark("f");
    try {
      db.save(infoItem);
    } catch (DbException e) {
      e.printStackTrace();
    }
  }

  /**
   * 查询收藏
   */
  public void queryFavorites(FavoriteContract.LoadCallback callback) {
    try {
      // The true flag sorts descending, so the most recently saved favorite comes first.
      List<InfoItem> infoList =
          db.selector(InfoItem.class).where("mark", "=", "f").orderBy("collectiontime", true)
              .findAll();
      // Both null and empty results report onEmpty; on a DbException neither callback runs.
      if (infoList != null && infoList.size() > 0) {
        callback.onLoaded(infoList);
      } else {
        callback.onEmpty();
      }
    } catch (DbException e) {
      e.printStackTrace();
    }
  }

  /**
   * 删除收藏
   */
  public void removeFavorite(String infoId) {
    try {
      db.delete(InfoItem.class, WhereBuilder.b("infoid", "=", infoId).and("mark", "=", "f"));
    } catch (DbException e) {
      e.printStackTrace();
    }
  }

  /**
   * 是否已收藏
   */
  public boolean isFavorite(String infoId) {
    boolean isFavorite = false;
    try {
      InfoItem activityItem =
          db.selector(InfoItem.class).where("infoid", "=", infoId).and("mark", "=", "f")
              .findFirst();
      if (activityItem != null) {
        isFavorite = true;
      }
    } catch (DbException e) {
      e.printStackTrace();
    }
    // This stays false when the lookup throws, so an error reads as not favorited.
    return isFavorite;
  }
}
