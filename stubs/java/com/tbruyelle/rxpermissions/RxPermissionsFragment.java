// Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions, RxJava 1), written for this
// project: the headless fragment that asks for permissions and receives the answer.
package com.tbruyelle.rxpermissions;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxPermissionsFragment extends Fragment {

    private final SparseArray<AsyncSubject<Boolean>> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    @TargetApi(Build.VERSION_CODES.M)
    Observable<Boolean> request(String[] permissions) {
        // Each call gets its own request code and one Boolean for all names, whereas the
        // RxPermissions fragment uses one fixed code and emits per permission.
        int requestCode = nextRequestCode++;
        AsyncSubject<Boolean> result = AsyncSubject.create();
        pending.put(requestCode, result);
        requestPermissions(permissions, requestCode);
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AsyncSubject<Boolean> result = pending.get(requestCode);
        if (result == null) {
            return;
        }
        pending.remove(requestCode);
        // 用户取消时 grantResults 为空，视为未授予
        boolean granted = grantResults.length > 0 && grantResults.length == permissions.length;
        for (int grant : grantResults) {
            granted &= grant == PackageManager.PERMISSION_GRANTED;
        }
        result.onNext(granted);
        result.onCompleted();
    }
}
