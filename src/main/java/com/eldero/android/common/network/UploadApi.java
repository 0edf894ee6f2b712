package com.eldero.android.common.network;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * 文件上传接口（图片、视频、音频）
 */
public interface UploadApi {

    /**
     * @param url       上传地址
     * @param appid     应用或设备标识
     * @param timestamp 时间戳（毫秒），与签名所用的一致
     * @param sign      签名
     * @param files     文件，key 形如 picfile"; filename="a.jpg
     */
    @Multipart
    @POST
    Call<String> upload(@Url String url, @Part("appid") String appid, @Part("timestamp") String timestamp,
                        @Part("sign") String sign, @PartMap Map<String, RequestBody> files);
}
