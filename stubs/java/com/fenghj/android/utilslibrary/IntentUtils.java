// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// intents for calling, SMS, e-mail and taking a photo into a file.
package com.fenghj.android.utilslibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * 直接拨号（需要 CALL_PHONE 权限）
     */
    public static Intent getCallIntent(String phoneNumber) {
        return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
    }

    public static Intent getSendSmsIntent(String phoneNumber) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
    }

    public static Intent getSendEmailIntent(String address) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
    }

    /**
     * 拍照并存到 outFile。Android 7.0 以上若应用声明了 "<包名>.fileprovider" 则经 FileProvider 传出
     */
    public static Intent getCaptureIntent(File outFile) {
        Context context = Utils.getContext();
        String authority = context.getPackageName() + ".fileprovider";
        Uri uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && context.getPackageManager().resolveContentProvider(authority, 0) != null) {
            uri = FileProvider.getUriForFile(context, authority, outFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(outFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }
}
