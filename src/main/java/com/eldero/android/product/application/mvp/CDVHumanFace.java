/*
 * Cordova plugin for face authentication. Any action opens the camera, asking for camera and
 * storage permission first if needed. When the photo returns it is recompressed, Base64-encoded
 * and posted with the current user id. The server's JSON, or an error, goes back through the
 * callback context stored by execute, and a cancelled capture reports a "cancel" result. The photo
 * file is held in a static field between openCamera and onActivityResult.
 */
package com.eldero.android.product.application.mvp;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.ImageUtils;
import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.model.UserManager;
import com.eldero.android.widget.choose_image.utils.ImageFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CDVHumanFace extends BaseCordovaPlugin {

    /**
     * Static, so it is shared by all instances of the plugin. openCamera sets it before launching
     * the camera, and onActivityResult reads it.
     */
    public static File imageFile = null;
    /**
     * Size limit in KB. If the first compression pass leaves a larger file, the photo is written
     * again at lower quality.
     */
    private Double maxSizeKb = 500D;
    public static int cameraRequestCode = 2;

    protected CallbackContext faceCallbackContext;

    private JSONObject resultJson = new JSONObject();

    private CordovaPlugin pluginInstance = this;

    private ArrayList<File> imageFiles;

    @Override
    protected boolean execute(String action, JSONArray args)
            throws JSONException {
        return false;
    }

    @Override
    public boolean execute(final String action, final JSONArray args,
                           final CallbackContext callbackContext) throws JSONException {
        this.faceCallbackContext = callbackContext;
        if (cordova.hasPermission(Manifest.permission.CAMERA)
                && cordova.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openCamera();
        } else {
            cordova.requestPermissions(pluginInstance, 1,
                    new String[]{Manifest.permission.CAMERA,

                            Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
        return true;
    }

    /**
     * 用于相机回调后处理
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the camera request is handled. A non-OK result reports a "cancel" JSON through
        // success instead of error.
        if (requestCode == cameraRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (imageFile != null) {
                    imageFiles = new ArrayList<>();
                    try {//图片压缩
                        // The photo is reloaded through ImageUtils.getBitmap with 480x800 bounds
                        // and written back at JPEG quality 40. If the result is still larger than
                        // maxSizeKb it is written again at quality 30. For example, a 620 KB file
                        // gives 620 > 500 and is recompressed. The integer KB division means
                        // 512000 bytes gives 500, which is not over the limit.
                        Bitmap bitmap = ImageUtils.getBitmap(imageFile.getAbsolutePath(), 480,
                                800);
                        FileOutputStream out = new FileOutputStream(imageFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
                        long fileSizeKb = FileUtils.getFileLength(imageFile) / 1024;
                        if (fileSizeKb > maxSizeKb) {
                            out = new FileOutputStream(imageFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                        }
                    } catch (Exception e) {
                        // A compression failure is only printed. Whatever is then in imageFile is
                        // still encoded and sent.
                        e.printStackTrace();
                    }
                    imageFiles.add(imageFile);

                    /**
                     * 拍照success返回，进行人脸识别
                     */
                    String base64Image = encodeFileToBase64(imageFiles.get(0));
                    String lineBreakPattern = "(\r\n|\r|\n|\n\r)";
                    base64Image.replaceAll(lineBreakPattern, "<br>");
                    UserManager userManager = new UserManager();
                    UserInfo userInfo = userManager.getUserInfo();
                    RequestParams params = new RequestParams("http://demo.example/portal/interfaces/faceauth.do");
                    // A user who is not logged in is sent with an empty user id.
                    params.addBodyParameter("userid", userInfo == null ? "" : userInfo.getUserid());
                    params.addBodyParameter("message", base64Image);
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // Network errors reach the JavaScript side as error with the exception
                            // message.
                            faceCallbackContext.error(ex.getMessage());
                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                // A JSON reply is passed through unchanged as success. A reply
                                // that does not parse is passed to error as the raw text.
                                JSONObject json = new JSONObject(result);
                                faceCallbackContext.success(json);
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                faceCallbackContext.error(result);
                            }
                        }
                    });

                }
            } else {
                try {
                    // resultJson is a field, so a repeated cancel overwrites the same two keys.
                    resultJson.put("result", "cancel");
                    resultJson.put("message", "用户已取消");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                this.faceCallbackContext.success(resultJson);
            }
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        for (int grantResult : grantResults) {
            // One denied permission is enough to show the toast and stop, and the camera is not
            // opened.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (requestCode == 1) {
            openCamera();
        }
    }

    /**
     * createTempFile failing leaves the previous static imageFile in place. The camera is started
     * only if the file exists.
     */
    public void openCamera() {
        try {
            imageFile = ImageFileUtils.createTempFile(cordova.getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (imageFile != null && imageFile.exists()) {
            cordova.startActivityForResult(pluginInstance, createCameraIntent(imageFile), cameraRequestCode);
        } else {
            Toast.makeText(cordova.getActivity(), R.string.mis_error_image_not_exist, Toast.LENGTH_LONG).show();
        }
    }

    // 把文件转换成Base64字符串；  
    public static String encodeFileToBase64(File file) {
        InputStream inputStream = null;
        String encodedString = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] bytes = new byte[inputStream.available()];
            int length = inputStream.read(bytes);
            encodedString = Base64.encodeToString(bytes, 0, length,
                    Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return encodedString;
    }

    /**
     * 创建摄像机的intent
     *
     * @param imageFile 存储拍照的图像文件
     * @return 拍照的意图
     */
    public static Intent createCameraIntent(File imageFile) {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can take a photo, the toast is shown and the intent is returned without an
        // output Uri.
        if (takePhotoIntent.resolveActivity(Utils.getContext().getPackageManager()) != null) {
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                takePhotoIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                uri = Uri.fromFile(imageFile);
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                uri = Utils.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                takePhotoIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            }
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            Toast.makeText(Utils.getContext(), "没有系统相机", Toast.LENGTH_SHORT).show();
        }
        return takePhotoIntent;
    }

}
