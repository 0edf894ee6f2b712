/*
 * Lets a web page pick images, or images and video, through a picker dialog, shrinks picked images
 * into JPEG files, uploads them in one multipart request and returns the server's paths to the
 * JavaScript callback. execute resets resultJson and opens PhotoPickerDialog. The picker's
 * activity result arrives in onActivityResult, which fills selectedFiles according to the request
 * code and then calls checkNetworkAndUpload, which in turn calls uploadFiles. maxSize, set by the
 * chooseImage argument, is the kilobyte limit that decides whether a picture gets a second,
 * stronger compression. Permission results for the dialog's camera, gallery and multi-picker
 * requests arrive in onRequestPermissionResult, which reopens the matching dialog action.
 */
package com.eldero.android.jssdklib.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.ImageUtils;
import com.fenghj.android.utilslibrary.EncryptUtils;
import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.DeviceUtils;
import com.eldero.android.common.AppConfig;
import com.eldero.android.common.CacheUtils;
import com.eldero.android.common.UriFileResolver;
import com.eldero.android.common.network.UploadApi;
import com.eldero.android.common.network.ApiClient;
import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.widget.media.FileNameGenerator;
import com.eldero.android.widget.PhotoPickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ChooseImagePlugin extends BaseCordovaPlugin {

    /**
     * Limit in kilobytes, compared with the compressed file length divided by 1024; it stays 500
     * until a chooseImage call sets it, and chooseVideoAndPic keeps whatever value was set last.
     */
    private Double maxSize = 500.0;

    private PhotoPickerDialog photoDialog;
    private JSONObject resultJson = new JSONObject();
    /**
     * Files handed to uploadFiles; each picker result replaces the list, so only the latest
     * selection is uploaded.
     */
    private ArrayList<File> selectedFiles;

    private void showVideoAndPicPicker(){
        // The final true argument is what separates this picker from showImagePicker's false,
        // apart from the size limit.
        photoDialog = new PhotoPickerDialog(cordova.getActivity(), this, cordova, true);
        photoDialog.show();
    }

    private void showImagePicker(double size) {
        this.maxSize = size;
        photoDialog = new PhotoPickerDialog(cordova.getActivity(), this, cordova, false);
        photoDialog.show();
    }

    private void checkNetworkAndUpload(){
        // The check runs before any request is built, so an offline device gets an error callback
        // at once instead of a failed network call.
        if ("none".equals(DeviceUtils.getNetworkType())) {
            Toast.makeText(cordova.getActivity(), "网络连接异常！", Toast.LENGTH_SHORT).show();
            cbc.error("网络连接异常！");
            return;
        }
        uploadFiles();
    }

    /**
     * 上传图片
     */
    private void uploadFiles() {
        long timeMillis = System.currentTimeMillis();
        // The signature is built from the same timeMillis that is sent as a parameter, joined to a
        // fixed suffix, so both must come from this one value.
        String sign = EncryptUtils.encrypt(timeMillis + "YOUR_SIGN_SECRET");
        UploadApi uploadApi = ApiClient.instance.create(UploadApi.class);
        Map<String, RequestBody> bodies = new HashMap<>();
        // The null check lets the loop run zero times, which sends an empty body map when nothing
        // was selected.
        for (int i = 0; selectedFiles != null && i < selectedFiles.size(); i++) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), selectedFiles.get(i));
            String path = selectedFiles.get(i).getName().toLowerCase();
            // Videos are recognised only by the lower-cased file name's ending, so "clip.MP4"
            // counts as video and a "foo.mp4" name in any case does too.
            if (path.endsWith("mp4") || path.endsWith("3gp")) {
                // The key carries its own closing quote and filename fragment, so once it is
                // placed inside name="..." it reads as a name plus a filename pair.
                bodies.put("videofile\"; filename=\"" + selectedFiles.get(i).getName(), requestBody);
            } else {
                // Picture keys follow the index in selectedFiles: index 0 gives picfile and index
                // 2 gives picfile2, so a video at index 0 leaves no picture with the plain picfile
                // key.
                if (i == 0) {
                    bodies.put("picfile\"; filename=\"" + selectedFiles.get(i).getName(), requestBody);
                } else {
                    bodies.put("picfile" + i + "\"; filename=\"" + selectedFiles.get(i).getName(), requestBody);
                }
            }
        }
        uploadApi.upload(AppConfig.UPLOAD_URL, "YOUR_APP_ID", String.valueOf(timeMillis), sign, bodies).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An HTTP error status carries no body and counts as a failed upload.
                if (response.body() == null) {
                    // Routing to onFailure reuses its toast and error callback, so both failure
                    // paths answer the same way.
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    LogUtils.debug("==onResponse==" + response.body());
                    JSONObject result = new JSONObject(response.body());
                    // A missing result field counts as false; only the exact strings true and
                    // false lead to a callback.
                    String resultFlag = result.optString("result", "false");
                    String picJson = result.optString("picjsonArray", "");
                    String videoJson = result.optString("videojson", "");
                    if ("true".equals(resultFlag)){
                        // picjsonArray arrives as a string and is turned into a JSONArray, so the
                        // returned picture paths are those in the response, not the local
                        // compressed files.
                        JSONArray jsonArray = CacheUtils.toJsonArray(picJson);
                        // Compressed copies are deleted only after a successful upload; on any
                        // failure they stay in the cache directory.
                        clearCacheDir();
                        resultJson.put("result", "true");
                        resultJson.put("picPath", jsonArray);
                        resultJson.put("videoPath", videoJson);
                        resultJson.put("audioPath", "");
                        // resultJson was reset in execute, so it holds only this call's keys.
                        cbc.success(resultJson);
                    }else if ("false".equals(resultFlag)){
                        Toast.makeText(cordova.getActivity(), "图片保存到云端失败！", Toast.LENGTH_SHORT).show();
                        cbc.error("图片保存到云端失败！");
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is reported with the same upload error
                    // message.
                    e.printStackTrace();
                    cbc.error("图片保存到云端失败！");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(cordova.getActivity(), "图片保存到云端失败！", Toast.LENGTH_SHORT).show();
                cbc.error("图片保存到云端失败！");
            }
        });
    }

    /**
     * 清除压缩缓存后的文件
     */
    private void clearCacheDir() {
        File imageDir = new File(AppConfig.IMAGE_CACHE_DIR);
        File[] files = imageDir.listFiles();
        // listFiles returns null for a missing or unreadable directory; that case and an empty
        // directory both end without work.
        if (files==null||files.length == 0) return;
        else {
            for (File file : files) {
                // Each file is renamed to its path plus the current millisecond count and deleted
                // only if the rename worked; if the rename fails, the file stays.
                File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
                if (file.renameTo(to)) {
                    to.delete();
                }
            }
        }
    }

    @Override
    protected boolean execute(String action, JSONArray args) throws JSONException {
        // A fresh result object per call keeps keys from an earlier cancel or upload out of the
        // next callback.
        resultJson = new JSONObject();
        if ("chooseImage".equals(action)) {
            // args[0] must be a number; getDouble throws JSONException otherwise, before any
            // dialog opens.
            showImagePicker(args.getDouble(0));
            return true;
        } else if ("chooseVideoAndPic".equals(action)){
            showVideoAndPicPicker();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选取完成
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoPickerDialog.REQUEST_SELECT_IMAGES) {
                // Each selected path is decoded with ImageUtils.getBitmap at 480 by 800, copied
                // under a generated name into the image cache keeping its extension, then
                // overwritten with a JPEG.
                ArrayList<String> imagePaths = data.getStringArrayListExtra("select_result");
                selectedFiles = new ArrayList<>();
                for (String singlePath: imagePaths) {
                    try {
                        File file = new File(singlePath);
                        Bitmap bitmap = ImageUtils.getBitmap(singlePath, 480, 800);
                        // The extension is the text after the last dot; a name with no dot gives
                        // lastIndexOf -1, so the whole name becomes the extension, e.g. "photo"
                        // gives a generated name ending in ".photo".
                        String toFilePath = AppConfig.IMAGE_CACHE_DIR + FileNameGenerator.createName() + "." + file.getName().substring(file.getName().lastIndexOf(".") + 1);
                        if (FileUtils.copyFile(file.getAbsolutePath(), toFilePath)) {
                            File toFile = new File(toFilePath);
                            FileOutputStream fos = new FileOutputStream(toFile);
                            // The copied bytes are replaced by the bitmap encoded as JPEG at
                            // quality 40, whatever the extension says.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                            fos.close();
                            // Example: with maxSize 500, a 626688-byte file gives 626688 / 1024 =
                            // 612, which is over the limit, so it is rewritten once at quality 30;
                            // there is no third attempt.
                            if (FileUtils.getFileLength(toFile) / 1024 > maxSize) {
                                fos = new FileOutputStream(toFile);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                                fos.close();
                            }
                            selectedFiles.add(toFile);
                        }
                    } catch (Exception e){
                        // A failing image is skipped, so selectedFiles can end up shorter than
                        // imagePaths, even empty, and the upload still runs.
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == PhotoPickerDialog.REQUEST_CAMERA) {
                // Without a camera file the method returns before any upload or callback.
                if (PhotoPickerDialog.cameraFile == null) return;
                selectedFiles = new ArrayList<>();
                try {
                    Bitmap bitmap = ImageUtils.getBitmap(PhotoPickerDialog.cameraFile.getAbsolutePath(), 480, 800);
                    // The photo is recompressed in place, overwriting the camera's own file with
                    // the same 40-then-30 quality steps.
                    FileOutputStream fos = new FileOutputStream(PhotoPickerDialog.cameraFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                    fos.close();
                    if (FileUtils.getFileLength(PhotoPickerDialog.cameraFile) / 1024 > maxSize) {
                        fos = new FileOutputStream(PhotoPickerDialog.cameraFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                        fos.close();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                // This runs after the try block, so the camera file is uploaded even when
                // recompression threw.
                selectedFiles.add(PhotoPickerDialog.cameraFile);
            } else if (requestCode == PhotoPickerDialog.REQUEST_GALLERY) {
                selectedFiles = new ArrayList<>();
                Uri uri = data.getData();
                // selectedFiles is already reset, so returning here leaves it empty and uploads
                // nothing.
                if (uri == null) return;
                // Gallery picks are uploaded as resolved, without compression, so maxSize plays no
                // part.
                File file = UriFileResolver.getFile(cordova.getActivity(), uri);
                selectedFiles.add(file);
            } else {
                // Other request codes return without uploading or calling back.
                return;
            }
            checkNetworkAndUpload();
        } else {
            // Any non-OK result code, including one from an unrelated request, is reported as a
            // success callback with result "cancel".
            try {
                resultJson.put("result", "cancel");
                resultJson.put("message", "用户已取消");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cbc.success(resultJson);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // One denied permission is enough to stop: request code 3 then still calls uploadFiles
        // directly, skipping the network check, while other codes only show a permission toast.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED){
                if (requestCode == 3) {
                    uploadFiles();
                } else {
                    Toast.makeText(cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }

        // With every permission granted, codes 1, 2 and 4 reopen camera, gallery and multi-picker;
        // this needs photoDialog from an earlier execute, and code 3 does nothing here.
        switch (requestCode){
            case 1:
                photoDialog.openCamera();
                break;
            case 2:
                photoDialog.openGallery();
                break;
            case 4:
                photoDialog.openMultiPicker();
                break;
        }

    }


}
