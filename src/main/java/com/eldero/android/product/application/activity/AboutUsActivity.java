/*
 * Shows a static about screen: the toolbar back button closes it, and the URL text opens the
 * portal page inside JLWebviewActivity.
 */
package com.eldero.android.product.application.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.view.TopToolBar;

import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolbar;
    @ViewInject(R.id.url)
    private TextView urlText;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AboutUsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.product_aboutus_activity;
    }

    @Override
    protected void initViews() {
        toolbar.setOnLeftClickListener(() -> finish());
        // The empty isGoBack and the "0" topType are not "1", so the web screen keeps its top bar,
        // and its back button steps through web history before closing.
        urlText.setOnClickListener(v -> JLWebviewActivity.start(AboutUsActivity.this, "http://www.portal.example", "示例门户", "", "0"));
    }

    @Override
    protected void initData() {
    }

    @Override
    public void initPresenter() {
    }
}
