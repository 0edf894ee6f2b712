/*
 * Data for one splash response: a flag naming the current splash version, a login type, an overall
 * value and a list of pictures. The @HttpResponse annotation makes xUtils build it with
 * SplashResponseParser whenever a request asks for a SplashInfo, so fields missing from the JSON
 * arrive as "", and pics holds only entries that have a picture URL. SplashPic carries each
 * picture's URL, caption text and link, plus table mapping annotations.
 */
package com.eldero.android.product.base.splash;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = SplashResponseParser.class)
public class SplashInfo {

    private String flag;
    private String logintype;
    private String overall;
    /**
     * Null when parsing stopped early; otherwise holds only pictures whose URL is non-empty.
     */
    private List<SplashPic> pics;

    public String getFlag() {
        return flag;
    }

    public String getLogintype() {
        return logintype;
    }

    public String getOverall() {
        return overall;
    }

    public List<SplashPic> getPics() {
        return pics;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public void setOverall(String overall) {
        this.overall = overall;
    }

    public void setPics(List<SplashPic> pics) {
        this.pics = pics;
    }
    /**
     * Mapped to a database table named "splash", with id as its id column.
     */
    @Table(name = "splash")
    public static class SplashPic {

        @Column(name = "id", isId = true)
        private int id;
        @Column(name = "pic")
        private String pic;
        @Column(name = "text")
        private String text;
        @Column(name = "link")
        private String link;

        public int getId() {
            return id;
        }

        public String getLink() {
            return link;
        }

        public String getPic() {
            return pic;
        }

        public String getText() {
            return text;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
