/*
 * Shows a three-item chooser and starts the camera, the gallery or the multi-image picker through
 * CordovaInterface, so results arrive at the plugin under the REQUEST_ codes. Each choice first
 * checks its permissions. If any is missing, the whole set is requested under code 1, 2 or 4 and
 * nothing is opened, which leaves reopening after a grant to the plugin. The photo file is held in
 * the static cameraFile, which outlives this dialog instance.
 */
package com.eldero.android.widget;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.MYMultilmageselectactivity;
import com.eldero.android.product.application.mvp.CDVHumanFace;
import com.eldero.android.widget.choose_image.utils.ImageFileUtils;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

import java.io.File;
import java.io.IOException;

/**
 * 选图对话框：拍照、从相册选择（可含视频）、多选图片。
 * 缺少权限时通过cordova申请（1拍照、2相册、4多选），授权后由插件再调用对应的open方法；
 * 结果回到插件的onActivityResult。
 */
public class PhotoPickerDialog {

    /**
     * Request codes for startActivityForResult, kept separate from the permission request codes 1,
     * 2 and 4.
     */
    public static final int REQUEST_CAMERA = 1001;
    public static final int REQUEST_GALLERY = 1002;
    public static final int REQUEST_SELECT_IMAGES = 1003;

    /** 最近一次拍照的文件 */
    public static File cameraFile;

    private Activity activity;
    private CordovaPlugin plugin;
    private CordovaInterface cordova;
    private boolean withVideo;

    public PhotoPickerDialog(Activity activity, CordovaPlugin plugin, CordovaInterface cordova, boolean withVideo) {
        this.activity = activity;
        this.plugin = plugin;
        this.cordova = cordova;
        this.withVideo = withVideo;
    }

    public void show() {
        // The item order decides the which index below: 0 camera, 1 gallery, 2 multi-select.
        String[] items = {"拍照", withVideo ? "从相册选择图片或视频" : "从相册选择", "多选图片"};
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                // Camera asks for CAMERA and WRITE_EXTERNAL_STORAGE together. If
                                // either is missing, both are requested under code 1.
                                if (checkPermissions(1, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    openCamera();
                                }
                                break;
                            case 1:
                                if (checkPermissions(2, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    openGallery();
                                }
                                break;
                            case 2:
                                if (checkPermissions(4, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    openMultiPicker();
                                }
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * 权限都有时返回true，否则以requestCode申请并返回false
     */
    private boolean checkPermissions(int requestCode, String... permissions) {
        // Stops at the first missing permission but requests the whole set, so one system prompt
        // covers all of them. If CAMERA is granted and storage is not, both go out under code 1
        // and false is returned.
        for (String permission : permissions) {
            if (!cordova.hasPermission(permission)) {
                cordova.requestPermissions(plugin, requestCode, permissions);
                return false;
            }
        }
        return true;
    }

    public void openCamera() {
        try {
            cameraFile = ImageFileUtils.createTempFile(activity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This check decides between launching the camera with the file and showing the error
        // toast.
        if (cameraFile != null && cameraFile.exists()) {
            cordova.startActivityForResult(plugin, CDVHumanFace.createCameraIntent(cameraFile), REQUEST_CAMERA);
        } else {
            Toast.makeText(activity, R.string.mis_error_image_not_exist, Toast.LENGTH_SHORT).show();
        }
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (withVideo) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType("image/*");
        }
        cordova.startActivityForResult(plugin, intent, REQUEST_GALLERY);
    }

    public void openMultiPicker() {
        Intent intent = new Intent(activity, MYMultilmageselectactivity.class);
        // These are the argument keys ImageGridFragment reads: mode 1 is multi-select, and
        // show_camera adds a camera cell.
        intent.putExtra("select_count_mode", 1);
        intent.putExtra("show_camera", true);
        cordova.startActivityForResult(plugin, intent, REQUEST_SELECT_IMAGES);
    }
}
