package com.eldero.android.platform.base;

import android.app.Application;

import org.xutils.x;

/**
 * Sets up the libraries every screen relies on: xUtils (view injection, database) and the
 * utility library's application context.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        // TODO utility library context: Utils.init(this) once stubs/java lands
    }
}
