package com.eldero.android.platform.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.components.a.b;

import org.xutils.x;

/**
 * a() runs injection, presenter attach, initViews, then initData, in that order.
 */
public abstract class BaseFragment<T extends Presenter> extends b
        implements BaseView {

    protected T presenter;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A layout id of 0 falls back to super.a.
        if (getLayoutId() != 0) {
            View view = inflater.inflate(getLayoutId(), null);
            return view;
        } else {
            return super.a(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Injection comes first so injected fields are set when initPresenter and initViews run.
        x.view().inject(this, view);
        initPresenter();
        // A subclass may leave presenter null; then no view is attached.
        if (presenter != null) {
            presenter.attachView(this);
        }
        initViews();
        initData();
    }

    @Override
    public void f(Bundle savedInstanceState) {
        super.f(savedInstanceState);
        // 如果savedInstanceState不为空，即说明当前Fragment是被回收后重新创建的。
        if (savedInstanceState == null) {
            return;
        }
        // 被回收后重新创建的Fragment，按保存的状态恢复其显示或隐藏。
        boolean isHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
        FragmentTransaction ft = i().a();
        if (isHidden) {
            ft.b(this);
        } else {
            ft.c(this);
        }
        ft.c();
    }

    @Override
    public void j(Bundle outState) {
        // Stored under the key that f() reads back.
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", n());
    }

    @Override
    public void r() {
        super.r();
    }

    @Override
    public void s() {
        super.s();
    }

    @Override
    public void u() {
        super.u();
    }
}
