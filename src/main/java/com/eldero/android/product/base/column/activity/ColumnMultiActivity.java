/*
 * Opens a one-fragment screen that lists the entries under a parent column. start() packs a
 * category id, parent id and title into the Intent, and initViews() reads the same keys back. It
 * sets the toolbar title and embeds a ColumnListFragment for that category and parent.
 */
package com.eldero.android.product.base.column.activity;

import android.app.Activity;
import android.content.Intent;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.fragment.ColumnListFragment;
import com.eldero.android.product.view.TopToolBar;

import org.xutils.view.annotation.ViewInject;

public class ColumnMultiActivity extends BaseActivity {

    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolbar;

    @Override
    public void initPresenter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.wrap_activity;
    }

    @Override
    protected void initViews() {
        // A missing RESOURCE_NAME extra gives a null title.
        toolbar.setTitle(getIntent().getStringExtra("RESOURCE_NAME"));
        toolbar.setOnLeftClickListener(() -> finish());
        // The two-argument factory sets needRequest to false, so the fragment only calls
        // showCateItems(cateId, parid) and skips loadCates.
        ColumnListFragment fragment = ColumnListFragment.newInstance(getIntent().getStringExtra("CATES_ID"), getIntent().getStringExtra("PARID"));
        getSupportFragmentManager().beginTransaction().add(R.id.wrap_fl, fragment).commit();
    }

    /**
     * The extra keys here must match the strings read in initViews, or the fragment gets null ids.
     */
    public static void start(Activity activity, String cateId, String parid, String resourceName) {
        Intent intent = new Intent();
        intent.putExtra("CATES_ID", cateId);
        intent.putExtra("PARID", parid);
        intent.putExtra("RESOURCE_NAME", resourceName);
        intent.setClass(activity, ColumnMultiActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {

    }
}
