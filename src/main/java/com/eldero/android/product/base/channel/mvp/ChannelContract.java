/*
 * Defines the channel screen's MVP roles: the presenter builds or fetches columns for a channel
 * id, and the view receives the first column's children and the flattened column list separately.
 */
package com.eldero.android.product.base.channel.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;
import com.eldero.android.product.base.column.data.ColumnInfo;

import java.util.List;

/**
 * 栏目
 */

public class ChannelContract {
    public interface ChannelView  extends BaseView {
        void showColumns(List<ColumnInfo.ColumnResource> columnsList);    //显示数据

        void showChildColumns(List<ColumnInfo.ColumnResource> columnsList);  //显示首个栏目子栏目数据
    }

    public interface ChannelPresenter extends Presenter<ChannelView> {
        void fetchColumns(String id);

        void buildColumnList(String id);
    }
}
