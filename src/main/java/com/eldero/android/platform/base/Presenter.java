package com.eldero.android.platform.base;

/**
 * Presenter of an MVP screen: receives its view once the screen is set up.
 */
public interface Presenter<V extends BaseView> {

    void attachView(V view);
}
