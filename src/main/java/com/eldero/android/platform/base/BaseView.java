package com.eldero.android.platform.base;

/**
 * View of an MVP screen: creates its presenter before the base class attaches it.
 */
public interface BaseView {

    void initPresenter();
}
