/*
 * Converts an infocontent.do JSON string into ArticleData without throwing on JSON errors, so
 * every outcome comes back as an object.
 */
package com.eldero.android.product.base.article.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析文章内容（infocontent.do）
 */
public class ArticleParser {

    /**
     * 出错时返回的对象只带 message，content 为空
     */
    public ArticleData parse(String result) {
        ArticleData article = new ArticleData();
        try {
            JSONObject object = new JSONObject(result);
            //有错信息
            if (!object.isNull("modecode") && !object.isNull("message")) {
                article.setMessage(object.getString("message"));
                return article;
            }
            article.setTitle(object.optString("title"));
            article.setContent(object.optString("content"));
            article.setSource(object.optString("source"));
            article.setUrl(object.optString("url", null));
            article.setMessage(object.optString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
            // Only the JSONObject constructor can throw here, so the returned object carries just
            // this message.
            article.setMessage("数据解析失败");
        }
        return article;
    }
}
