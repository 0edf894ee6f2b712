/*
 * xUtils response parser that turns the splash endpoint's JSON into a SplashInfo. A null, empty or
 * "{}" body yields null, which callers treat as no data. Otherwise flag, logintype and overall
 * default to "", and only pictures with a non-empty "pic" URL are kept. A parsing exception is
 * printed, and the fields set so far are still returned. checkResponse accepts every response.
 */
package com.eldero.android.product.base.splash;

import com.eldero.android.product.base.splash.SplashInfo.SplashPic;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class SplashResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest uriRequest) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String resultJson) throws Throwable {
        SplashInfo splashInfo = new SplashInfo();
        // These three bodies return null; anything else returns a SplashInfo, even one that failed
        // to parse.
        if (resultJson != null && !"".equals(resultJson) && !"{}".equals(resultJson)) {
            try {
                JSONObject jsonObject = new JSONObject(resultJson);
                String flag = jsonObject.optString("flag","");
                String logintype = jsonObject.optString("logintype","");
                String overall = jsonObject.optString("overall","");
                splashInfo.setFlag(flag);
                splashInfo.setLogintype(logintype);
                splashInfo.setOverall(overall);
                // When "pics" is missing, picsArray is null and the loop throws; the catch below
                // then leaves pics null while the scalar fields are already set.
                JSONArray picsArray = jsonObject.optJSONArray("pics");
                List<SplashPic> pics = new ArrayList<>();
                JSONObject object;
                String pic;
                String text;
                String link;
                for (int i = 0 ; i < picsArray.length();i++) {
                    // An element that is not an object yields null here and throws on the next
                    // lines, ending the loop the same way.
                    object = picsArray.optJSONObject(i);
                    SplashPic splashPic = new SplashPic();
                    pic = object.optString("pic","");
                    text = object.optString("text","");
                    link = object.optString("link","");
                    // Entries without a picture URL are dropped: three entries, one with an empty
                    // "pic", give a list of two.
                    if (pic != null && !"".equals(pic)) {
                        splashPic.setPic(pic);
                        splashPic.setText(text);
                        splashPic.setLink(link);
                        pics.add(splashPic);
                    }
                }
                // Set only after the whole loop succeeds, so any failure leaves pics null rather
                // than partial.
                splashInfo.setPics(pics);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return splashInfo;
        }
        return null;
    }
}
