/*
 * Holds the parsed reply of the channel request: a flag plus a list of ChannelEntity rows. The
 * @HttpResponse annotation makes xUtils pass the body to ChannelResponseParser, which fills both
 * fields through the setters. ChannelEntity is both an xUtils table row and a Parcelable, so the
 * same object can be stored in the "channel" table and passed between Android components. Its
 * Parcel constructor and writeToParcel must handle the eleven string fields in the same order.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

/**
 * first.do 的返回：频道版本 flag 与频道列表，由 ChannelResponseParser 解析。
 */
@HttpResponse(parser = ChannelResponseParser.class)
public class ChannelResponse {

    /**
     * 与本地 first_flag 比较，不同时才替换本地频道
     */
    private String flag;
    /**
     * ChannelResponseParser always sets a list here, empty when the reply has no channels array;
     * an instance built any other way holds null until setChannels runs.
     */
    private List<ChannelEntity> channels;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<ChannelEntity> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelEntity> channels) {
        this.channels = channels;
    }

    /**
     * 底部频道：type "0" 容器频道（channeltype "1" 标签页，"2" 网格），"1" 内容频道；
     * inventtype 207 首页、208 便民、209 办事、210 用户、211 网页标签。
     */
    @Table(name = "channel")
    public static class ChannelEntity implements Parcelable {
        /**
         * The id from the reply is the primary key as given, since autoGen is false and no key is
         * generated on save.
         */
        @Column(isId = true, autoGen = false, name = "id")
        private String id = "";
        @Column(name = "name")
        private String name = "";
        @Column(name = "type")
        private String type = "";
        @Column(name = "channeltype")
        private String channeltype = "";
        @Column(name = "issearch")
        private String issearch = "";
        @Column(name = "coltype")
        private String coltype = "";
        @Column(name = "commontype")
        private String commontype = "";
        @Column(name = "bannerid")
        private String bannerid = "";
        @Column(name = "inventtype")
        private String inventtype = "";
        @Column(name = "lightappurl")
        private String lightappurl = "";
        @Column(name = "firstpic")
        private String firstpic = "";

        /**
         * ChannelResponseParser builds each entity with this constructor and then fills it through
         * the setters.
         */
        public ChannelEntity() {
        }

        /**
         * Fields are read back in exactly the order writeToParcel writes them. All are strings, so
         * swapping two lines here or there gives no error and just moves one field's value into
         * another.
         */
        protected ChannelEntity(Parcel in) {
            id = in.readString();
            name = in.readString();
            type = in.readString();
            channeltype = in.readString();
            issearch = in.readString();
            coltype = in.readString();
            commontype = in.readString();
            bannerid = in.readString();
            inventtype = in.readString();
            lightappurl = in.readString();
            firstpic = in.readString();
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getChanneltype() {
            return channeltype;
        }

        public void setChanneltype(String channeltype) {
            this.channeltype = channeltype;
        }

        public String getIssearch() {
            return issearch;
        }

        public void setIssearch(String issearch) {
            this.issearch = issearch;
        }

        public String getColtype() {
            return coltype;
        }

        public void setColtype(String coltype) {
            this.coltype = coltype;
        }

        public String getCommontype() {
            return commontype;
        }

        public void setCommontype(String commontype) {
            this.commontype = commontype;
        }

        public String getBannerid() {
            return bannerid;
        }

        public void setBannerid(String bannerid) {
            this.bannerid = bannerid;
        }

        public String getInventtype() {
            return inventtype;
        }

        public void setInventtype(String inventtype) {
            this.inventtype = inventtype;
        }

        public String getLightappurl() {
            return lightappurl;
        }

        public void setLightappurl(String lightappurl) {
            this.lightappurl = lightappurl;
        }

        public String getFirstpic() {
            return firstpic;
        }

        public void setFirstpic(String firstpic) {
            this.firstpic = firstpic;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written to the Parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order (id, name, type, channeltype, issearch, coltype, commontype, bannerid,
            // inventtype, lightappurl, firstpic) must match the Parcel constructor.
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(type);
            dest.writeString(channeltype);
            dest.writeString(issearch);
            dest.writeString(coltype);
            dest.writeString(commontype);
            dest.writeString(bannerid);
            dest.writeString(inventtype);
            dest.writeString(lightappurl);
            dest.writeString(firstpic);
        }

        /**
         * Parcelable needs this CREATOR to rebuild entities: createFromParcel uses the Parcel
         * constructor, and newArray gives a typed array of the requested size.
         */
        public static final Creator<ChannelEntity> CREATOR = new Creator<ChannelEntity>() {
            @Override
            public ChannelEntity createFromParcel(Parcel in) {
                return new ChannelEntity(in);
            }

            @Override
            public ChannelEntity[] newArray(int size) {
                return new ChannelEntity[size];
            }
        };
    }
}
