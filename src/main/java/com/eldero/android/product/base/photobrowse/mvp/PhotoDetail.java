/*
 * Plain holder for one pic.do album: its title text, its download link and an ordered list of
 * PhotoItem entries, one per picture, filled in by the presenter while it parses the response.
 */
package com.eldero.android.product.base.photobrowse.mvp;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集详情（pic.do）
 */
public class PhotoDetail {

    private String titletext;
    private String downurl;
    /**
     * Starts as an empty list so the parser can append to getPics() directly; setPics replaces the
     * whole list.
     */
    private List<PhotoItem> pics = new ArrayList<>();

    public String getTitletext() {
        return titletext;
    }

    public void setTitletext(String titletext) {
        this.titletext = titletext;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public List<PhotoItem> getPics() {
        return pics;
    }

    public void setPics(List<PhotoItem> pics) {
        this.pics = pics;
    }

    /**
     * 图集中的一张图片
     */
    public static class PhotoItem {

        private String title;
        private String content;
        private String name;
        /**
         * The parser copies this value into the separate image list it sends to the view.
         */
        private String picUrl;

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
