/*
 * Base activity for MVP screens that also wraps the context for Calligraphy fonts and runs xUtils
 * view injection; subclasses supply the layout id and the two init hooks.
 */
package com.eldero.android.platform.base;

import android.content.Context;
import android.os.Bundle;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.xutils.x;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * onCreate sets the layout, runs injection, presenter attach, initViews, then initData, in that order
 * (the same order as BaseFragment).
 */
public abstract class BaseActivity<T extends Presenter> extends RxAppCompatActivity
        implements BaseView {

    protected T presenter;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * The default leaves presenter null, so screens without a presenter skip attachView.
     */
    @Override
    public void initPresenter() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // 使用全局默认字体
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Runs after setContentView so the annotated view fields are found in the inflated layout,
        // and before initViews, which may use them.
        x.view().inject(this);
        initPresenter();
        if (presenter != null) {
            // Attached before initViews and initData so both can call a presenter that already
            // holds its view.
            presenter.attachView(this);
        }
        initViews();
        initData();
    }
}
