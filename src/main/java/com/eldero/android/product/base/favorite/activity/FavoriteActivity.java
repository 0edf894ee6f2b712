/*
 * Shows the user's favorite items in a list that has loading more, auto loading and
 * pull-to-refresh turned off. Each resume asks the presenter for the favorites. The answer comes
 * back through showFavorites, which fills the adapter, or through showEmpty, which clears the
 * adapter and attaches a no-data view beside the list. Tapping a row hands the matching item to
 * InfoTypeRouter.
 */
package com.eldero.android.product.base.favorite.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.InfoTypeRouter;
import com.eldero.android.product.base.adapter.NewsListAdapter;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.favorite.mvp.FavoriteContract;
import com.eldero.android.product.base.favorite.mvp.FavoritePresenterImpl;
import com.eldero.android.product.view.TopToolBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class FavoriteActivity extends BaseActivity<FavoriteContract.FavoritePresenter> implements FavoriteContract.FavoriteView {

    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolbar;
    @ViewInject(R.id.infolist)
    private SingleLayoutListView listView;

    private NewsListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.infolist_activity;
    }

    @Override
    protected void initViews() {
        toolbar.setTitle(R.string.favorite_title);
        // The toolbar's left button acts like the system back key.
        toolbar.setOnLeftClickListener(this::onBackPressed);

        // With every loading gesture off, the list changes only when onResume calls loadFavorites.
        listView.setCanLoadMore(false);
        listView.setAutoLoadMore(false);
        listView.setCanRefresh(false);
        adapter = new NewsListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::openFavorite);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, so favorites changed in a screen opened from the
        // list show up when the user comes back.
        presenter.loadFavorites();
    }

    @Override
    public void showFavorites(List<InfoItem> infoItems) {
        adapter.setItems(infoItems);
    }

    @Override
    public void initPresenter() {
        presenter = new FavoritePresenterImpl();
    }

    @Override
    public void showEmpty() {
        // Emptying the adapter is what makes the list show its empty view.
        adapter.setItems(new ArrayList<InfoItem>());

        // The list is passed as parent only to resolve layout params. The view is then added to
        // the list's parent, because the empty view has to sit outside the list itself. It is
        // added once; later resumes reuse it.
        if (listView.getEmptyView() == null) {
            View noData = LayoutInflater.from(this).inflate(R.layout.favorite_nodata_bg, listView, false);
            noData.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ((ViewGroup) listView.getParent()).addView(noData);
            listView.setEmptyView(noData);
        }
    }

    private void openFavorite(AdapterView<?> parent, View view, int position, long id) {
        // The row position is shifted down by one before the adapter's items are indexed, so a tap
        // at position 1 opens item 0.
        InfoTypeRouter.routeInfo(FavoriteActivity.this, (InfoItem) adapter.getItems().get(position - 1), "");
    }

}
