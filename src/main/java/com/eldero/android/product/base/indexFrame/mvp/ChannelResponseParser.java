/*
 * Turns the channel request's JSON body into a ChannelResponse. xUtils calls parse because
 * ChannelResponse names this class in its @HttpResponse annotation. checkResponse accepts every
 * response, so JSON errors in parse are the only failures this class raises.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import com.eldero.android.product.base.indexFrame.mvp.ChannelResponse.ChannelEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * 解析 first.do：{"flag":"..","channels":[{"id","name","type","channeltype","issearch","coltype",
 * "commontype","bannerid","inventtype","lightappurl","firstpic"}]}
 */
public class ChannelResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest uriRequest) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String resultJson) throws Throwable {
        // 空内容抛出异常，请求走 onError
        JSONObject jsonObject = new JSONObject(resultJson);
        ChannelResponse response = new ChannelResponse();
        // A missing flag becomes null, not "", so callers can tell an absent flag from an empty
        // one.
        response.setFlag(jsonObject.optString("flag", null));
        List<ChannelEntity> channels = new ArrayList<>();
        // A missing or non-array "channels" value leaves the list empty, not null. A non-object
        // element makes getJSONObject throw and fails the whole parse.
        JSONArray array = jsonObject.optJSONArray("channels");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ChannelEntity entity = new ChannelEntity();
                // Each missing key becomes "", which matches the ChannelEntity defaults.
                entity.setId(object.optString("id", ""));
                entity.setName(object.optString("name", ""));
                entity.setType(object.optString("type", ""));
                entity.setChanneltype(object.optString("channeltype", ""));
                entity.setIssearch(object.optString("issearch", ""));
                entity.setColtype(object.optString("coltype", ""));
                entity.setCommontype(object.optString("commontype", ""));
                entity.setBannerid(object.optString("bannerid", ""));
                entity.setInventtype(object.optString("inventtype", ""));
                entity.setLightappurl(object.optString("lightappurl", ""));
                entity.setFirstpic(object.optString("firstpic", ""));
                channels.add(entity);
            }
        }
        response.setChannels(channels);
        return response;
    }
}
