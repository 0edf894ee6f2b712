// Stand-in for HiPermission (me.weyye.hipermission), written for this project:
// the headless fragment that asks for one permission and passes the answer to the callback.
package me.weyye.hipermission;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

public class HiPermissionFragment extends Fragment {

    private final SparseArray<PermissionCallback> pending = new SparseArray<>();
    private final SparseArray<String> requested = new SparseArray<>();
    private int nextRequestCode = 1;

    public HiPermissionFragment() {
        setRetainInstance(true);
    }

    @TargetApi(Build.VERSION_CODES.M)
    void request(String permission, PermissionCallback callback) {
        int requestCode = nextRequestCode++;
        pending.put(requestCode, callback);
        requested.put(requestCode, permission);
        requestPermissions(new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        String permission = requested.get(requestCode);
        pending.remove(requestCode);
        requested.remove(requestCode);
        // 用户取消时 grantResults 为空，视为拒绝
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGuarantee(permission, 0);
        } else {
            callback.onDeny(permission, 0);
        }
    }
}
