/*
 * Cordova plugin that lets the web page record an MP3 clip, upload it, and play or stop an audio
 * URL; execute dispatches on four action strings. startVoice checks external storage and the
 * RECORD_AUDIO permission, requests it when missing and resumes in onRequestPermissionResult, then
 * records into a new file under the music directory. stopVoice stops the recorder and, when
 * online, sends the file as a signed multipart upload. Answers go back through cbc: plain strings
 * for start and playback, and a JSON object holding audioPath after a successful upload. The
 * recording flag, current file and recorder are shared by start, stop and onDestroy.
 */
package com.eldero.android.jssdklib.voice;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.fenghj.android.utilslibrary.EncryptUtils;
import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.DeviceUtils;
import com.fenghj.android.utilslibrary.StorageUtils;
import com.eldero.android.common.network.ApiClient;
import com.eldero.android.common.network.UploadApi;
import com.eldero.android.core.AppConfig;
import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.widget.media.FileNameGenerator;
import com.eldero.android.widget.media.MediaPlayerHolder;

import java.io.File;
import java.io.IOException;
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

/**
 * 开始录音调用：execute("startVoice", message, cbc);
 * 停止录音调用：execute("stopVoice", message, cbc);
 * 返回格式：{"result":"true","audioPath":"路径","videoPath":"","picPath":""}
 */
public class VoicePlugin extends BaseCordovaPlugin {
    /**
     * Holder obtained from getInstance(); playAudio, its completion listener and stopPlaying all
     * reset this holder's MediaPlayer.
     */
    private MediaPlayerHolder player = MediaPlayerHolder.getInstance();
    /**
     * Set by startRecording, cleared by stopRecording, a failed start, a permission request and
     * onDestroy; execute uses it to refuse a second startVoice while one is running.
     */
    private boolean recording = false;
    /**
     * File of the latest recording; stopRecording, uploadAudio and onDestroy act only when it is
     * set and exists on disk.
     */
    private File audioFile;
    private MP3Recorder recorder;
    /**
     * Shown in the startVoice toast before startRecording raises it, so the first toast reads 1
     * and the next reads 2.
     */
    private int recordCount = 1;

    /**
     * Reused across uploads; each success overwrites the same four keys before passing this object
     * to cbc.success.
     */
    private JSONObject resultJson = new JSONObject();

    /**
     * A null or empty URL is answered with a success message instead of playback. Otherwise
     * preparation is asynchronous, so the duration is sent only from onPrepared, and an
     * IOException from setDataSource is printed with no callback to the page.
     */
    private void playAudio(String audioUrl){
        if(audioUrl == null || "".equals(audioUrl)){
            cbc.success("没有音频");
            return;
        }
        try {
            // A clip still playing leaves the shared player busy; setDataSource needs it idle.
            player.mediaPlayer.reset();
            player.mediaPlayer.setDataSource(audioUrl);
            player.mediaPlayer.prepareAsync();
            player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    player.mediaPlayer.start();
                    // getDuration is in milliseconds; FileNameGenerator turns it into the string
                    // returned to the page.
                    String fileDuration = FileNameGenerator.formatDuration(player.mediaPlayer.getDuration());
                    cbc.success(fileDuration);
                }
            });
            player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Back to the idle state after playback so the next playAudio can set a new
                    // source.
                    player.mediaPlayer.reset();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 必须要有SD卡，必须要重新录音权限
     */
    private void checkPermissionAndRecord(){
        // Without mounted external storage only a toast is shown; the page gets no callback.
        if (! Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(cordova.getActivity(), "SD卡不存在，请插入SD卡！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!cordova.hasPermission(Manifest.permission.RECORD_AUDIO)){
            recording = false;
            // Request code 1 tells onRequestPermissionResult to start recording once every result
            // is granted.
            cordova.requestPermission(this, 1, Manifest.permission.RECORD_AUDIO);
        }else {
            startRecording();
        }
    }
    /**
     * 开始录音
     */
    private void startRecording() {
        recording = true;
        try {
            // A suffix from 0 to 99 is appended to the generated name, for example name-42.mp3, so
            // two recordings given the same name still differ in most cases.
            int ran = (int) (Math.random() * 100);
            audioFile = new File(StorageUtils.getDirPath(Environment.DIRECTORY_MUSIC)
                    + File.separator, FileNameGenerator.createName() + "-"+ ran +".mp3");
            recorder = new MP3Recorder(audioFile);
            recordCount++;
            // Success is sent before recorder.start() runs, so an exception from that call only resets
            // the recording flag.
            cbc.success("开始录音");
            recorder.start();
        } catch (Exception e) {
            recording = false;
            e.printStackTrace();
        }
    }
    /**
     * 停止录音
     */
    private void stopRecording() {
        // With no existing recording file, for example stopVoice before any start, nothing happens
        // and no callback is sent.
        if(audioFile != null && audioFile.exists()){
            recording = false;
            recorder.stop();
            // Offline, the file stays on disk and the caller gets an error.
            uploadIfOnline();
        }
    }

    private void stopPlaying(){
        player.mediaPlayer.reset();
    }

    private void uploadAudio(){
        final long timestamp = System.currentTimeMillis();
        // The timestamp followed by a fixed key string is encrypted as the signature, and the same
        // timestamp is sent as its own parameter.
        String sign = EncryptUtils.encrypt(timestamp + "YOUR_SIGN_KEY");
        UploadApi uploadApi = ApiClient.instance.create(UploadApi.class);
        Map<String, RequestBody> params = new HashMap<>();
        // With no file the parts map stays empty and the request is still sent.
        if(audioFile != null && audioFile.exists()){
            RequestBody audioBody = RequestBody.create(MediaType.parse("multipart/form-data"), audioFile);
            params.put("audiofile\"; filename=\"" + audioFile.getName() + "", audioBody);
        }
        uploadApi.upload(AppConfig.VOICE_UPLOAD_URL,"YOUR_DEVICE_ID",String.valueOf(timestamp),
                sign, params).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogUtils.log("==onFailure==" + t);
                Toast.makeText(cordova.getActivity(), "音频保存到云端失败！", Toast.LENGTH_SHORT).show();
                cbc.error("音频保存到云端失败！");
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An HTTP error status carries no body and counts as a failed upload.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    LogUtils.log("==onResponse==" + response.body());
                    JSONObject jsonObject = new JSONObject(response.body());
                    // A missing result counts as false; a value other than true or false leads to
                    // no callback.
                    String result = jsonObject.optString("result", "false");
                    // The stored path arrives under the voicejson key and is handed to the page as
                    // audioPath.
                    String audiopath = jsonObject.optString("voicejson", "");

                    if ("true".equals(result)){
                        resultJson.put("result", "true");
                        resultJson.put("picPath", "");
                        resultJson.put("videoPath", "");
                        resultJson.put("audioPath", audiopath);
                        cbc.success(resultJson);
                    } else if("false".equals(result)){
                        Toast.makeText(cordova.getActivity(), "音频保存到云端失败！", Toast.LENGTH_SHORT).show();
                        cbc.error("音频保存到云端失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cbc.error("音频保存到云端失败！");
                }

            }
        });
    }

    /**
     * Checks connectivity before uploading; offline, the page receives the network error string
     * instead.
     */
    public void uploadIfOnline(){
        if (DeviceUtils.isConnected()){
            uploadAudio();
        }else {
            Toast.makeText(cordova.getActivity(), "网络连接异常！", Toast.LENGTH_SHORT).show();
            cbc.error("网络连接异常！");
        }
    }

    /**
     * 执行
     */
    @Override
    protected boolean execute(String action, JSONArray args) throws JSONException {
        // Each known action returns true at once, even when its answer arrives later through cbc;
        // unknown actions return false.
        if("startVoice".equals(action)){
            if(!recording){
                Toast.makeText(cordova.getActivity(), "第" + recordCount + "次录音！", Toast.LENGTH_SHORT).show();
                checkPermissionAndRecord();
            }else {
                Toast.makeText(cordova.getActivity(), "正在录音！", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if("stopVoice".equals(action)){
            stopRecording();
            return true;
        } else if("playVoice".equals(action)){
            // The URL is the first argument; if it is missing, args.getString throws JSONException
            // out of execute.
            playAudio(args.getString(0));
            return true;
        } else if("stopPlayVoice".equals(action)){
            stopPlaying();
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // On teardown the recorder is stopped only when a recording file exists; nothing is
        // uploaded here.
        if(audioFile != null && audioFile.exists()){
            if(recorder != null){
                recorder.stop();
            }
        }
        recording = false;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Any denied entry ends handling at once; recording starts only when all results are
        // granted and the request code is 1.
        for (int result : grantResults){
            if(result == PackageManager.PERMISSION_DENIED){
                if(requestCode == 2){
                    uploadAudio();
                }else {
                    Toast.makeText(cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        if(requestCode == 1){
            startRecording();
        }
    }
}
