/*
 * Base fragment that loads data lazily: it inflates and prepares its view once per instance, then
 * turns user-visible hints and resume or pause into onFirstVisible, onVisible and onInvisible
 * calls. isDataLoaded gates the first load, so onFirstVisible runs at most once per instance, from
 * whichever of setUserVisibleHint and onActivityCreated first sees both a view and a visible hint.
 */
package com.eldero.android.platform.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.components.support.RxFragment;

import org.xutils.x;

public abstract class LazyFragment<T extends Presenter> extends RxFragment
        implements BaseView {

	/** 是否已首次加载数据 */
	private boolean isDataLoaded = false;
	/**
	 * Kept across onCreateView calls so inflation, injection, presenter attach and initViews run once per
	 * instance.
	 */
	private View rootView;
	/**
	 * Attached only on the first onCreateView; a null presenter skips attachment.
	 */
	protected T presenter;

	protected abstract void onFirstVisible();
	protected abstract void onVisible();
	public abstract void onInvisible();

	protected abstract int getLayoutId();

	protected abstract void initViews();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(getLayoutId(), null);
			x.view().inject(this, rootView);
			initPresenter();
			if (presenter != null) {
				presenter.attachView(this);
			}
			initViews();
		}
		// A rebuilt fragment view reuses the cached rootView, which may still sit in its old
		// parent; detaching it first lets the container add it again, since a view with a parent
		// cannot be added.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The hint is always stored, so getUserVisibleHint() is current in onResume/onPause. With a
		// view, the first visible call fires onFirstVisible once, later ones onVisible or onInvisible.
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && rootView != null && isDataLoaded == false) {
			isDataLoaded = true;
			onFirstVisible();
		} else if (isVisibleToUser && rootView != null && isDataLoaded == true) {
			onVisible();
		} else if (isVisibleToUser == false && rootView != null
				&& isDataLoaded == true) {
			onInvisible();
		}
	}

	/**
	 * 当前可见且尚未加载数据时，进行首次加载
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Covers a visible hint that arrived before onCreateView, when setUserVisibleHint found no
		// view and did nothing.
		if (getUserVisibleHint() && rootView != null && isDataLoaded == false) {
			isDataLoaded = true;
			onFirstVisible();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Before the first load, resume does nothing; after it, a visible fragment gets onVisible
		// on each resume, including the first resume right after onActivityCreated loaded it.
		if (getUserVisibleHint() && isDataLoaded == true) {
			onVisible();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// With no isDataLoaded check here, onInvisible can run even if onFirstVisible never has.
		if (getUserVisibleHint()) {
			onInvisible();
		}
	}

	@Override
	public void onDestroyView() {
		// rootView is kept, so a later onCreateView reuses it and skips inflation, injection and
		// initViews.
		super.onDestroyView();
	}
}
