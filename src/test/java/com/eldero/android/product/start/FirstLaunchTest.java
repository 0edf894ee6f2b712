package com.eldero.android.product.start;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch on a phone that has not yet granted the phone permission. A class is initialised once per
 * Robolectric sandbox: the instrumented package gives this test a sandbox of its own, so the app's
 * classes are loaded afresh by this launch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FirstLaunchTest.NoPhoneStateApp.class, instrumentedPackages = "com.eldero.android.product.api")
public class FirstLaunchTest {

    /** The phone has not granted the phone permission, and refuses the device id, before the app starts. */
    public static class NoPhoneStateApp extends MyApplication {
        @Override
        public void onCreate() {
            shadowOf(this).denyPermissions(Manifest.permission.READ_PHONE_STATE);
            shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
            super.onCreate();
        }
    }

    @Test
    public void splashAsksForThePhonePermission() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the splash's headless fragment asks, as the system's permission screen started for a result
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(Arrays.asList(ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .contains(Manifest.permission.READ_PHONE_STATE));
    }
}
