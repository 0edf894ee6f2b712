/*
 * Base fragment for presenter-backed screens: subclasses supply a layout id, view setup and data
 * loading, and this class inflates the layout, binds views with xUtils and attaches the presenter.
 * It also saves whether the fragment was hidden and, when the system recreates it, replays that
 * hidden or shown state through a fragment transaction.
 */
package com.eldero.android.platform.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.components.support.RxFragment;

import org.xutils.x;

/**
 * onViewCreated runs injection, presenter attach, initViews, then initData, in that order.
 */
public abstract class BaseFragment<T extends Presenter> extends RxFragment
        implements BaseView {

    /**
     * If it is still null after initPresenter(), no view is attached.
     */
    protected T presenter;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A layout id of 0 falls back to super.onCreateView.
        if (getLayoutId() != 0) {
            // Inflated with a null parent, so the layout root's layout_ attributes are not
            // resolved against the container.
            return inflater.inflate(getLayoutId(), null);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection runs first so fields bound from the view are ready when initPresenter,
        // initViews and initData use them.
        x.view().inject(this, view);
        initPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initViews();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 如果savedInstanceState不为空，即说明当前Fragment是被回收后重新创建的。
        if (savedInstanceState == null) {
            return;
        }
        // 被回收后重新创建的Fragment，按保存的状态恢复其显示或隐藏。
        boolean isHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
        // The transaction is committed during onCreate, so the saved visibility takes effect
        // before the recreated fragment is shown.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (isHidden) {
            ft.hide(this);
        } else {
            ft.show(this);
        }
        ft.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the key that onCreate() reads back.
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    /**
     * These lifecycle overrides only call super and add no behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
