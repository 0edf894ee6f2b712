// Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions, RxJava 1), written for this
// project: checks runtime permissions with ContextCompat and asks for the missing ones through
// a headless fragment of the activity; emits true when all of them are granted.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class RxPermissions {

    static final String TAG = "RxPermissions";
    private static final Object TRIGGER = new Object();

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * 每次上游发射时申请权限，全部授予时发射 true，否则 false
     */
    public Observable.Transformer<Object, Boolean> ensure(final String... permissions) {
        return new Observable.Transformer<Object, Boolean>() {
            @Override
            public Observable<Boolean> call(Observable<Object> trigger) {
                return trigger.concatMap(new Func1<Object, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Object o) {
                        return requestNow(permissions);
                    }
                });
            }
        };
    }

    /**
     * 立即申请权限（订阅时），全部授予时发射 true，否则 false
     */
    public Observable<Boolean> request(String... permissions) {
        return Observable.just(TRIGGER).compose(ensure(permissions));
    }

    private Observable<Boolean> requestNow(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When no permissions are passed, this stub emits true, where RxPermissions throws an
        // IllegalArgumentException.
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        // Below Android 6.0 this stub emits false when a permission is not held, unlike
        // RxPermissions, which reports every permission as granted there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0 以下权限在安装时授予，未授予即未声明
            return Observable.just(false);
        }
        return getFragment().request(missing.toArray(new String[missing.size()]));
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager fm = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }
}
