package com.eldero.android.product.base.info.mvp;

import android.text.TextUtils;

import com.eldero.android.product.api.ApiUrlBuilder;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.base.article.model.ArticleData;
import com.eldero.android.product.base.article.model.ArticleParser;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

class ArticleModel {
    public void loadArticle(String titleId, String resourceId, ArticleContract.ArticleLoadListener listener) {

        // 执行请求
        String url = ApiUrlBuilder.getInstance().buildInfoContentUrl(titleId, resourceId);
        RequestParams params = new RequestParams(url);
        // onCancelled and onFinished do nothing, so a cancelled request reaches neither listener
        // method.
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The throwable is dropped, so the view gets no error detail from this path.
                listener.onLoadFailed("");
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                ArticleParser parser = new ArticleParser();
                ArticleData article = parser.parse(result);
                String content = article.getContent();
                // Null or empty content counts as failure, and the parser's message is passed on
                // for the view to show.
                if (null == content || "".equals(content)) {
                    listener.onLoadFailed(article.getMessage());
                } else {
                    String htmlPage = buildHtmlPage(content, article);
                    listener.onArticleLoaded(article, htmlPage);
                }
            }
        });
    }

    /**
     * Joins source and title with a semicolon; for example, source Daily and title Rain give
     * Daily;Rain, and a null part appears as the text null.
     */
    private String buildSourceLine(ArticleData article) {
        StringBuffer buf = new StringBuffer();
        buf.append(article.getSource() + ";" + article.getTitle());
        return String.valueOf(buf);
    }

    /**
     * Backslashes are escaped first so that the escapes added afterwards are not doubled. Quotes,
     * line breaks and < are then escaped so the source line stays inside a single-quoted script
     * string and cannot close the script tag; for example, it's becomes it\'s. The title is
     * HTML-encoded before insertion, while the content goes in unchanged as markup.
     */
    private String buildHtmlPage(String content, ArticleData article) {
        // 转义后放入js字符串
        String sourceLine = buildSourceLine(article).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("<", "\\u003c");
        String title = article.getTitle();
        // A null title is left as it is, and string concatenation then writes null into the
        // heading.
        if (title != null) {
            title = TextUtils.htmlEncode(title);
        }
        String htmlpage = "";
        htmlpage += ""
                + "<!DOCTYPE  html><head><meta name='viewport' content='width=device-width, minimum-scale=1.0, maximum-scale=1.0, user-scalable=yes??target-densitydpi= device-width'>"
                + "<meta charset=\"utf-8\">"
                + "<script type=\"text/javascript\">"
                + "function doZoom(fontSize, lineHeight){ var divNode = document.getElementById('zoom');divNode.style.fontSize=fontSize;divNode.style.lineHeight=lineHeight;}"
                + "</script>"
                +"<style type=\"text/css\">"
                + "body {padding:0px;margin: 0px;font-family: KannadaSangamMN;"
                + "font-color: #333333;word-wrap: break-word;overflow: auto;background: #FFFFFF; text-indent: 0em;}"
                + "@font-face {"
                + "       font-family: KannadaSangamMN;"
                + "      src:url(file:///android_asset/fonts/fzltzh.ttf);" + "  }"
                + "img {" + "border:1px solid #eee;" + "height:auto;"
                + "max-width: 100%;"
                + "width:expression(this.width > 100% ? '100%' : this.width+'px');"
                + "}" + "a {text-decoration: none;}" + "* {-webkit-tap-highlight-color: rgba(0,0,0,0);}"
                + "</style>" + "</head>";
        // The div with id zoom holds the content and is the element doZoom restyles; its starting
        // font size comes from AppConfig until the fragment calls doZoom.
        htmlpage += "<body><br><div style='padding-left:" + AppConfig.fontSize16  + ";padding-right:"+ AppConfig.fontSize16 +";font-size: "
                + AppConfig.fontSizeSubtitle + ";color: #333333;font-weight:bold;"
                + "font-weight:bold;line-height:34px;'>" + title + "</div>"
                + "<div id='zoom' "
                + "style='color: #333333;position: relative;"
                + "width: inherit;font-size: " + AppConfig.fontSize17
                + "; padding-right:" + AppConfig.fontSize16  + "; padding-left: " + AppConfig.fontSize16  + "; position: relative;"
                + "  width: inherit;'>"
                + "<p>"
                + content
                + "</p> </div>"
                + "</body></html>";
        // 添加js绑定交互
        htmlpage += "<script type=\"text/javascript\">" +
                "var picBrowseNeed = '"
                + sourceLine
                + "';"
                + "var list = '';"
                + "var images = document.getElementsByTagName(\"img\");"
                + "for (var k = 0; k < images.length; k++){"
                + "list = list + images[k].src+';';}"
                + "c();"
                + "function c(){for (var j = 0; j < images.length; j++){"
                + "images[j].onclick = function test() {"
                + "document.location = 'js://webview?arg1='+list+'&arg2='+this.src+'&arg3='+picBrowseNeed;}}}"
                + "</script>";
        return htmlpage;
    }
}
