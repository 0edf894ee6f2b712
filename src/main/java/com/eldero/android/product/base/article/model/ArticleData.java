/*
 * Holder filled by ArticleParser. On an error reply only message is set and the other fields stay
 * null. Otherwise missing fields become empty strings, except url.
 */
package com.eldero.android.product.base.article.model;

/**
 * 文章内容（infocontent.do）
 */
public class ArticleData {

    private String title;
    private String content;
    private String source;
    /**
     * null when the reply has no url key.
     */
    private String url;
    /**
     * Holds either the error text or the server's message. On a parse failure it holds a fixed
     * text.
     */
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
