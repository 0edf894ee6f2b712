/*
 * Opens the detail screen for one list item, chosen by its info type string. Web pages get an
 * explicit Intent to JLWebviewActivity carrying URL, title and toolbar flags. Other types are
 * handed to PhotoBrowseActivity, WrapFragmentActivity.openZt, the LBS street or map activity, or
 * ArticleActivity. The from tag travels with every launch.
 */
package com.eldero.android.product.base;

import android.content.Context;
import android.content.Intent;

import com.eldero.android.product.application.activity.JLWebviewActivity;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;
import com.eldero.android.product.base.traffic.lbsMap.LBSMapActivity;
import com.eldero.android.product.base.traffic.lbsStreet.LBSStreetActivity;

/**
 * 文件描述：根据具体的信息类型跳转到不同的信息详情页
 */
public class InfoTypeRouter {
    public static void routeInfo(Context context, InfoItem item, String from) {
        Intent intent;
        // A null info type makes the String switch throw NullPointerException. Any unknown code
        // falls through to ArticleActivity.
        switch (item.getInfoType()) {
            case "5":
                intent = new Intent();
                intent.putExtra("URL", item.getUrl());
                if (item.getInfotitle() != null && !"".equals(item.getInfotitle())) {
                    intent.putExtra("TITLE", item.getInfotitle());
                } else {
                    intent.putExtra("TITLE", "");
                }
                // Type "5" pages get ISGOBACK "0" and keep a non-empty title of any length.
                intent.putExtra("ISGOBACK", "0");
                intent.putExtra("TOP_TYOE", "0");
                intent.putExtra("from", from);
                intent.setClass(context, JLWebviewActivity.class);
                // startActivity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP closes activities above an existing
                // JLWebviewActivity in that task.
                if ("push".equals(from)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                context.startActivity(intent);
                break;
            case "4": //图集
                PhotoBrowseActivity.startFromInfo(context, item, from);
                break;
            // Types "9" and "8" open the same wrapper with topic type 1 (ColumnTabFragment) or 2
            // (CommonListFragment); see WrapFragmentActivity.showZtFragment.
            case "9":
                WrapFragmentActivity.openZt(context, item.getZtid(), item.getZname(), 1, from);
                break;
            case "8":
                WrapFragmentActivity.openZt(context, item.getZtid(), item.getZname(), 2, from);
                break;
            case "7": //POI
                // Only poitype "3" goes to street view. Any other value, null included, opens the
                // map with the item's address.
                String poitype = item.getPoitype();
                String location = item.getPoiLocation();
                // location must look like "31.3,120.5" (latitude first), giving "31.3" and "120.5".
                // Without a comma nothing opens. Street view parses both parts as doubles; the map
                // receives them as strings.
                if ("3".equals(poitype)) {
                    //电子街景
                    if (location != null && !"".equals(location) && location.contains(",")) {
                        // Only the first two parts are used, so "31.3,120.5,10" still gives 31.3
                        // and 120.5.
                        String[] latLng = location.split(",");
                        LBSStreetActivity.start(context, Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]), from);
                    }
                } else {
                    //其他
                    if (location != null && !"".equals(location) && location.contains(",")) {
                        String[] latLng = location.split(",");
                        LBSMapActivity.start(context, latLng[0], latLng[1], item.getAddress(), from);
                    }
                }
                break;
            case "40":
                intent = new Intent();
                intent.putExtra("URL", item.getUrl());
                // The title is kept only when it has 1 to 6 characters: a 4-character title shows,
                // while a 10-character one becomes empty.
                if (item.getInfotitle() != null && !"".equals(item.getInfotitle()) && item.getInfotitle().length() <= 6) {
                    intent.putExtra("TITLE", item.getInfotitle());
                } else {
                    intent.putExtra("TITLE", "");
                }
                // This branch uses ISGOBACK "1" instead of "0" and adds no task flags, whatever
                // from holds.
                intent.putExtra("ISGOBACK", "1");
                intent.putExtra("TOP_TYOE", "0");
                intent.putExtra("from", from);
                intent.setClass(context, JLWebviewActivity.class);
                context.startActivity(intent);
                break;
            default:
                ArticleActivity.launch(context, item, from);
                break;
        }
    }
}
