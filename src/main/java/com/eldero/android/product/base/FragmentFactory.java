/*
 * Turns a column or channel configuration entity into the Fragment that shows it. Both entry
 * points end in createFragment, which chooses by the entry's name, resource type and subtype
 * strings. createChannelFragment first handles channel type "0" itself and converts the search
 * flag from a string to an int. Any case that matches nothing yields a plain empty Fragment rather
 * than null.
 */
package com.eldero.android.product.base;

import android.support.v4.app.Fragment;

import com.eldero.android.jssdklib.intent.WebviewFragment;
import com.eldero.android.product.application.fragment.MineFragment;
import com.eldero.android.product.base.column.data.ColumnInfo;
import com.eldero.android.product.base.column.fragment.ColumnGridFragment;
import com.eldero.android.product.base.column.fragment.ColumnListFragment;
import com.eldero.android.product.base.column.fragment.ColumnTabFragment;
import com.eldero.android.product.base.info.fragment.ArticleFragment;
import com.eldero.android.product.base.indexFrame.mvp.ChannelResponse;
import com.eldero.android.product.base.infolist.CommonListFragment;
import com.eldero.android.product.base.infolist.InfoListFragment;
import com.eldero.android.product.base.channel.fragment.ChannelFragment;

/**
 * 文件描述： 负责接收含有具体参数的entity，生成对应的fragment
 */
public class FragmentFactory {

    //根据column的参数来生成对应的fragment
    public static Fragment createColumnFragment(ColumnInfo.ColumnResource entity) {

        // Column entities already carry the search flag as an int, so every field goes straight
        // through to createFragment.
        return createFragment(entity.getResourceId(),
                entity.getResourceName(),
                entity.getResourceType(),
                entity.getCommonType(),
                entity.getIssearch(),
                entity.getBannerid(),
                entity.getInventtype(),
                entity.getLightappurl());
    }

    //根据channel的参数来生成对应的fragment
    public static Fragment createChannelFragment(ChannelResponse.ChannelEntity entity) {
        // This placeholder is returned as is when type "0" carries a channeltype other than "1"
        // (ColumnTabFragment) or "2" (ColumnGridFragment).
        Fragment f = new Fragment();
        // A null or empty issearch stays 0. Otherwise it must be a decimal integer string such as
        // "1", or Integer.parseInt throws NumberFormatException.
        int search = 0;
        if (entity.getIssearch() != null && !"".equals(entity.getIssearch())) {
            search = Integer.parseInt(entity.getIssearch());
        }
        // Switching on a String throws NullPointerException when getType() returns null, so every
        // channel needs a type.
        switch (entity.getType()) {
            case "0":
                String channeltype = entity.getChanneltype();
                if ("1".equals(channeltype))
                    f = ColumnTabFragment.newInstance(entity.getId());
                else if ("2".equals(channeltype))
                    f=ColumnGridFragment.newInstance(entity.getId());
                break;
            case "1":
                f = createFragment(entity.getId(),
                        entity.getName(),
                        entity.getColtype(),
                        entity.getCommontype(),
                        search,
                        entity.getBannerid(),
                        entity.getInventtype(),
                        entity.getLightappurl());
                break;
            // Any type besides "0" and "1", for example "2", opens MineFragment.
            default:
                f = new MineFragment();
                break;
        }
        return f;
    }

    //根据类型参数生成对应的fragment
    public static Fragment createFragment(String id, String name, String type, String commontype, int search, String bannerid, String inventtype, String lightappurl) {
        Fragment f = new Fragment();
        // The name "服务" wins over every type code, so such an entry always opens ChannelFragment
        // for its id.
        if ("服务".equals(name)) {
            f = ChannelFragment.newInstance(id);
        }else {
            switch (type) {
                case "1":
                    // Only inventtype "1" gives a ColumnListFragment; any other value, such as
                    // "0", leaves the empty Fragment. inventtype is read only for type "1".
                    switch (inventtype) {
                        case "1":
                            f = ColumnListFragment.newRequestInstance(id);
                            break;
                        default:
                            break;
                    }
                    break;
                case "2":
                    // commontype "2" gives InfoListFragment with the banner id, and "3" gives a
                    // single ArticleFragment. Everything else, "4" included, gives
                    // CommonListFragment, which receives the commontype itself.
                    switch (commontype) {
                        case "2":
                            f = InfoListFragment.newInstance(id, bannerid, search);
                            break;
                        case "3":
                            f = ArticleFragment.newInstance(id);
                            break;
                        case "4":
                            f = CommonListFragment.newInstance(id, commontype, search);
                            break;
                        default:
                            f = CommonListFragment.newInstance(id, commontype, search);
                            break;
                    }
                    break;
                case "3":   //轻应用配置
                    // Type "3" uses only lightappurl; id, name and the other codes are ignored.
                    f = WebviewFragment.newInstance(lightappurl, "", "", "1");
                    break;
            }
        }

        return f;
    }
}
