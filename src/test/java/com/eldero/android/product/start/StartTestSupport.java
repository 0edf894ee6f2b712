package com.eldero.android.product.start;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs stubs/server for the app and waits for the app's background requests on the main looper. */
public final class StartTestSupport {

    private StartTestSupport() {
    }

    /**
     * Starts the stand-in server with fresh data and grants the permissions the splash asks for.
     * xUtils keeps the first test's application, and the app's database open, from one test to
     * the next: point it at this test's application and close the database, so this test starts
     * with an empty one in its own data directory.
     */
    public static void startServer() {
        ApiServer.start();
        ApiServer.reset();
        setStatic(org.xutils.x.Ext.class, "app", RuntimeEnvironment.getApplication());
        try {
            org.xutils.x.getDb(com.eldero.android.product.application.MyApplication.daoConfig).close();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds (requests run on xUtils' threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock of the main looper run on (timers, delayed posts). */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * DoubleClickUtils keeps the last press in a static field, which outlives one test while the
     * clock starts again with each test: forget it so the first press of this test is a first press.
     */
    public static void forgetLastBackPress() {
        setStatic(com.fenghj.android.utilslibrary.DoubleClickUtils.class, "lastTime", -1L);
    }

    /** ClickUtils keeps the last tap in a static field; forget it, as forgetLastBackPress does for back. */
    public static void forgetLastClick() {
        setStatic(com.fenghj.android.utilslibrary.ClickUtils.class, "lastClickTime", -1L);
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
