/*
 * Models a versioned list of column resources and the single resource row, which is both stored in
 * the local "resource" table through xUtils annotations and passed between components as a
 * Parcelable. ColumnInfo carries the version string that the repository compares with its stored
 * value to decide whether to replace cached rows, and the resources that are then saved. Each
 * ColumnResource field maps to one column, and its Parcel constructor and writeToParcel must read
 * and write the same fields in the same order.
 */
package com.eldero.android.product.base.column.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

public class ColumnInfo {

    /**
     * Version tag from the server reply; the repository saves it under a per-category or
     * per-channel key and rewrites cached rows only when it differs from the stored one.
     */
    private String version;
    /**
     * Rows parsed from one reply; the repository saves this list directly into the resource table.
     */
    private List<ColumnResource> resources;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setResources(List<ColumnResource> resources) {
        this.resources = resources;
    }

    public List<ColumnResource> getResources() {
        return resources;
    }

    @Table(name = "resource")
    public static class ColumnResource implements Parcelable {
        /**
         * String fields start as empty strings, so rows built with the no-argument constructor
         * hold no null in them; time and spec have no initializer and start as null.
         */
        @Column(name = "resourceid")
        private String resourceId = "";
        @Column(name = "resourcename")
        private String resourceName = "";
        @Column(name = "resourcetype")
        private String resourceType = "";
        @Column(name = "commontype")
        private String commonType = "";
        @Column(name = "hudongtype")
        private String hudongType = "";
        @Column(name = "inventtype")
        private String inventtype = "";
        @Column(name = "hudongurl")
        private String hudongUrl = "";
        @Column(name = "lightapptype")
        private String lightapptype = "";
        @Column(name = "lightappurl")
        private String lightappurl = "";
        @Column(name = "showtype")
        private String showtype = "";
        @Column(name = "cateimgurl")
        private String cateimgUrl = "";
        @Column(name = "islogin")
        private String islogin = "";
        @Column(name = "bannerid")
        private String bannerid = "";
        /**
         * Sort key: every query on this table in ColumnRepository orders by this column.
         */
        @Column(name = "orderid")
        private int orderid;
        /**
         * Parent id; the repository's parid lookups filter on this column.
         */
        @Column(name = "parid")
        private String parid = "";
        /**
         * Channel id; loadChannels deletes and rewrites rows by this column and findByChannel
         * reads by it.
         */
        @Column(name = "channelid")
        private String channelid = "";
        /**
         * Category id; loadCates deletes and rewrites rows by this column.
         */
        @Column(name = "cateid")
        private String cateid = "";
        /**
         * Primary key column tid, the only field marked isId; it is also the first value written
         * to a Parcel.
         */
        @Column(isId = true, name = "tid")
        private int id;
        @Column(name = "count")
        private int count;
        @Column(name = "weibotype")
        private String weibotype = "";// 微博type
        @Column(name = "iscomment")
        private int iscomment;// 是否可评论
        @Column(name = "issearch")
        private int issearch = 0; // 是否可搜索
        /**
         * Defaults to "1"; findByChannel filters on this column when given a non-empty value.
         */
        @Column(name = "isShow")
        private String isShow = "1"; //是否显示
        @Column(name = "time")
        private String time;
        @Column(name = "spec")
        private String spec;
        @Column(name = "isshowtopview")
        private String isshowtopview = "0";
        public String getIsShow() {
            return isShow;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getCateid() {
            return cateid;
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        public String getChannelid() {
            return channelid;
        }

        public void setChannelid(String channelid) {
            this.channelid = channelid;
        }

        public String getParid() {
            return parid;
        }

        public void setParid(String parid) {
            this.parid = parid;
        }

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public String getResourceType() {
            return resourceType;
        }

        public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

        public String getCommonType() {
            return commonType;
        }

        public void setCommonType(String commonType) {
            this.commonType = commonType;
        }

        public String getShowtype() {
            return showtype;
        }

        public void setShowtype(String showtype) {
            this.showtype = showtype;
        }

        public String getHudongType() {
            return hudongType;
        }

        public void setHudongType(String hudongType) {
            this.hudongType = hudongType;
        }

        public String getLightapptype() {
            return lightapptype;
        }

        public void setLightapptype(String lightapptype) {
            this.lightapptype = lightapptype;
        }

        public String getLightappurl() {
            return lightappurl;
        }

        public void setLightappurl(String lightappurl) {
            this.lightappurl = lightappurl;
        }

        public String getHudongUrl() {
            return hudongUrl;
        }

        public void setHudongUrl(String hudongUrl) {
            this.hudongUrl = hudongUrl;
        }

        public String getCateimgUrl() {
            return cateimgUrl;
        }

        public void setCateimgUrl(String cateimgUrl) {
            this.cateimgUrl = cateimgUrl;
        }

        public String getIslogin() {
            return islogin;
        }

        public void setIslogin(String islogin) {
            this.islogin = islogin;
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

        public String getWeibotype() {
            return weibotype;
        }

        public void setWeibotype(String weibotype) {
            this.weibotype = weibotype;
        }

        public int getIscomment() {
            return iscomment;
        }

        public void setIscomment(int iscomment) {
            this.iscomment = iscomment;
        }

        public int getIssearch() {
            return issearch;
        }

        public void setIssearch(int issearch) {
            this.issearch = issearch;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getIsshowtopview() {
            return isshowtopview;
        }

        public void setIsshowtopview(String isshowtopview) {
            this.isshowtopview = isshowtopview;
        }

        /**
         * createFromParcel and newArray delegate to helper methods that call the Parcel
         * constructor and allocate the array.
         */
        public static final Parcelable.Creator<ColumnResource> CREATOR = new Parcelable.Creator<ColumnResource>() {
            @Override
            public ColumnResource createFromParcel(Parcel in) {
                return readFromParcel(in);
            }

            @Override
            public ColumnResource[] newArray(int size) {
                return newArray2(size);
            }

            private ColumnResource readFromParcel(Parcel in) {
                return new ColumnResource(in);
            }

            public ColumnResource[] newArray2(int size) {
                return new ColumnResource[size];
            }
        };

        /**
         * Leaves every field at its declared default, for example isShow "1", isshowtopview "0"
         * and issearch 0.
         */
        public ColumnResource() {

        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: id, the strings up to
         * islogin, orderid, bannerid through weibotype, iscomment, issearch, then isShow,
         * isshowtopview, time and spec. Parcel values carry no names, so adding, removing or
         * reordering a field on one side only shifts every later value into the wrong field.
         */
        protected ColumnResource(Parcel in) {
            id = in.readInt();
            resourceId = in.readString();
            resourceName = in.readString();
            resourceType = in.readString();
            commonType = in.readString();
            hudongType = in.readString();
            inventtype = in.readString();
            hudongUrl = in.readString();
            lightapptype = in.readString();
            lightappurl = in.readString();
            showtype = in.readString();
            cateimgUrl = in.readString();
            islogin = in.readString();
            // orderid sits between islogin and bannerid on both sides; reading an int where a
            // string was written misaligns everything after it.
            orderid = in.readInt();
            bannerid = in.readString();
            parid = in.readString();
            channelid = in.readString();
            cateid = in.readString();
            weibotype = in.readString();
            iscomment = in.readInt();
            issearch = in.readInt();
            isShow = in.readString();
            isshowtopview = in.readString();
            time = in.readString();
            spec = in.readString();
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.resourceId);
            dest.writeString(this.resourceName);
            dest.writeString(this.resourceType);
            dest.writeString(this.commonType);
            dest.writeString(this.hudongType);
            dest.writeString(this.inventtype);
            dest.writeString(this.hudongUrl);
            dest.writeString(this.lightapptype);
            dest.writeString(this.lightappurl);
            dest.writeString(this.showtype);
            dest.writeString(this.cateimgUrl);
            dest.writeString(this.islogin);
            dest.writeInt(this.orderid);
            dest.writeString(this.bannerid);
            dest.writeString(this.parid);
            dest.writeString(this.channelid);
            dest.writeString(this.cateid);
            dest.writeString(this.weibotype);
            dest.writeInt(this.iscomment);
            dest.writeInt(this.issearch);
            dest.writeString(this.isShow);
            dest.writeString(this.isshowtopview);
            dest.writeString(this.time);
            dest.writeString(this.spec);
        }
    }

}
