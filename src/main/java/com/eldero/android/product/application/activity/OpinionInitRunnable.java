/*
 * Holds one shared, stateless Runnable whose run calls the static OpinionActivity.doNothing;
 * getInstance always returns that same object.
 */
package com.eldero.android.product.application.activity;

final class OpinionInitRunnable implements Runnable {

    private static final OpinionInitRunnable instance = new OpinionInitRunnable();

    private OpinionInitRunnable() {
    }

    public static Runnable getInstance() {
        return instance;
    }

    @Override
    public void run() {
        OpinionActivity.doNothing();
    }
}
