package com.eldero.android.platform.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.components.a.b;

import org.xutils.x;

public abstract class LazyFragment<T extends Presenter> extends b
        implements BaseView {

	/** 是否已首次加载数据 */
	private boolean isDataLoaded = false;
	/**
	 * Kept across a() calls so inflation, injection, presenter attach and initViews run once per
	 * instance.
	 */
	private View rootView;
	protected T presenter;

	protected abstract void onFirstVisible();
	protected abstract void onVisible();
	public abstract void onInvisible();

	protected abstract int getLayoutId();

	protected abstract void initViews();

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			View view = inflater.inflate(getLayoutId(), null);
			rootView = view;
			x.view().inject(this, rootView);
			initPresenter();
			if (presenter != null) {
				presenter.attachView(this);
			}
			initViews();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view can have only one parent, so it is detached before being returned again.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void c(boolean isVisibleToUser) {
		// With a view, the first visible call fires onFirstVisible once, later ones onVisible or
		// onInvisible; super.c runs only otherwise.
		if (isVisibleToUser && rootView != null && isDataLoaded == false) {
			isDataLoaded = true;
			onFirstVisible();
		} else if (isVisibleToUser && rootView != null && isDataLoaded == true) {
			onVisible();
		} else if (isVisibleToUser == false && rootView != null
				&& isDataLoaded == true) {
			onInvisible();
		} else {
			super.c(isVisibleToUser);
		}
	}

	/**
	 * 当前可见且尚未加载数据时，进行首次加载
	 */
	@Override
	public void h(Bundle savedInstanceState) {
		super.h(savedInstanceState);
		// Covers a visibility flag that arrived before rootView existed.
		if (o() && rootView != null && isDataLoaded == false) {
			isDataLoaded = true;
			onFirstVisible();
		}
	}

	@Override
	public void r() {
		super.r();
		if (o() && isDataLoaded == true) {
			onVisible();
		}
	}

	@Override
	public void s() {
		super.s();
		// Can fire before any first load.
		if (o()) {
			onInvisible();
		}
	}

	@Override
	public void u() {
		super.u();
	}
}
