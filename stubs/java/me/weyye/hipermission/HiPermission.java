// Stand-in for HiPermission (me.weyye.hipermission), written for this project: checks one
// runtime permission and, when it is missing, asks for it through a headless fragment of the
// activity; answers onGuarantee (granted) or onDeny (denied, or no activity to ask from).
package me.weyye.hipermission;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class HiPermission {

    static final String TAG = "HiPermission";

    private final Context context;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public void checkSinglePermission(String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGuarantee(permission, 0);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(context instanceof Activity)) {
            callback.onDeny(permission, 0);
        } else {
            getFragment((Activity) context).request(permission, callback);
        }
    }

    private static HiPermissionFragment getFragment(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        HiPermissionFragment fragment = (HiPermissionFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new HiPermissionFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }
}
