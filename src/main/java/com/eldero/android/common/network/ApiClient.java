/*
 * Holds one Retrofit instance that every caller shares, built once when the class loads.
 */
package com.eldero.android.common.network;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 全局唯一的Retrofit客户端，接口以字符串返回服务端的响应
 */
public class ApiClient {

    public static final String BASE_URL = "http://api.example:8080/jmportal/interfaces/";

    public static Retrofit instance = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build();
}
