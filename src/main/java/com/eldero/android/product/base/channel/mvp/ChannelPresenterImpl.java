/*
 * Builds the column list for one channel from a ColumnRepository and pushes it to the view.
 * buildColumnList runs the repository queries and keeps only entries whose cateid matches the
 * channel id. It then sends the first column's children and the flattened list to the view, in
 * that order. fetchColumns asks the repository to load categories and calls buildColumnList again
 * on success; the loaded list itself is not used, and errors are ignored.
 */
package com.eldero.android.product.base.channel.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.base.column.data.ColumnCallbacks;
import com.eldero.android.product.base.column.data.ColumnInfo;
import com.eldero.android.product.base.column.data.ColumnRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目
 */

public class ChannelPresenterImpl  extends BasePresenter<ChannelContract.ChannelView> implements ChannelContract.ChannelPresenter {

    private ColumnRepository columnModel;

    public ChannelPresenterImpl() {
        columnModel = new ColumnRepository();
    }

    @Override
    public void fetchColumns(final String id) {
        columnModel.loadCates(id, new ColumnCallbacks.ColumnListCallback() {
            @Override
            public void onLoaded(List<ColumnInfo.ColumnResource> resources) {
                buildColumnList(id);
            }

            @Override
            public void onError(String message) {
            }
        });

    }

    @Override
    public void buildColumnList(String id) {
        List<ColumnInfo.ColumnResource> columns = new ArrayList<>();
        List<ColumnInfo.ColumnResource> list = ofCate(id, columnModel.findByParidAndType(id, AppConfig.defaultTypeId));   //查询是否存在首个栏目
        if (list != null && list.size() > 0) {
            // Only the first match is kept, and it becomes the first entry of the list.
            columns.add(list.get(0));
            //加载首个栏目子栏目
            List<ColumnInfo.ColumnResource> childList = ofCate(id, columnModel.queryByParid(list.get(0).getResourceId()));
            view.showChildColumns(childList);
        } else {
            // The fragment ignores null, so its previous child list stays.
            view.showChildColumns(null);
        }
        //加载栏目数据
        List<ColumnInfo.ColumnResource> topColumns = ofCate(id, columnModel.findByParidAndType(id, ""));
        // Each top-level column is added only when it has matching children, and those children
        // follow it directly. Example: first column F, top column A with children a1 and a2, and
        // top column B with none give [F, A, a1, a2].
        if (topColumns != null && topColumns.size() > 0) {
            for (ColumnInfo.ColumnResource item: topColumns) {
                List<ColumnInfo.ColumnResource> childList = ofCate(id, columnModel.queryByParid(item.getResourceId()));
                if (childList != null && childList.size() > 0) {
                    columns.add(item);
                    columns.addAll(childList);
                }
            }
        }
        // Called even when nothing matched, with an empty list in that case.
        view.showColumns(columns);
    }

    /**
     * 只取本栏目 cates.do 存下的条目：同一栏目在别的 cateid/channelid 下也存过时，不重复显示
     */
    private List<ColumnInfo.ColumnResource> ofCate(String id, List<ColumnInfo.ColumnResource> items) {
        // Null input gives null, which callers treat like an empty list, and an empty input gives
        // an empty list. id must be non-null, since equals is called on it.
        if (items == null) {
            return null;
        }
        List<ColumnInfo.ColumnResource> result = new ArrayList<>();
        for (ColumnInfo.ColumnResource item : items) {
            if (id.equals(item.getCateid())) {
                result.add(item);
            }
        }
        return result;
    }
}
