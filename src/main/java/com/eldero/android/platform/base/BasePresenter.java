/*
 * Keeps the view passed to attachView in a protected field for subclasses to call.
 */
package com.eldero.android.platform.base;

public abstract class BasePresenter<T extends BaseView> implements Presenter<T> {
    protected T view;

    @Override
    public void attachView(T view) {
        this.view = view;
    }
}
