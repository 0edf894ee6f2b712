/*
 * Maps one row of the xUtils table "HotLightEntity" to a bean, binding each field to a column
 * through @Column, with resourceid as the primary key. HomePresenter gets lists of it from
 * ColumnRepository, and ServiceGridAdapter reads its name and image URL for each grid cell.
 * Serializable lets an instance be written with Java serialization, for example into a Bundle.
 */
package com.eldero.android.product.base.home.mvp;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The stored table is named differently from the class, and toString prints that table name too.
 */
@Table(name = "HotLightEntity")
public class ResourceEntity implements Serializable {

    /**
     * Primary key column, which holds an empty string until it is set.
     */
    @Column(isId = true, name = "resourceid")
    private String resourceId = "";

    /**
     * The Java field id maps to the column "tid", not to the key, and stays 0 unless set.
     */
    @Column(name = "tid")
    private int id;

    /**
     * String fields start as an empty string rather than null, except time and spec further down.
     */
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
    /**
     * Int columns such as orderid, iscomment and issearch start at 0.
     */
    @Column(name = "orderid")
    private int orderid;
    @Column(name = "bannerid")
    private String bannerid = "";
    @Column(name = "parid")
    private String parid = "";
    @Column(name = "channelid")
    private String channelid = "";


    @Column(name = "cateid")
    private String cateid = "";
    @Column(name = "weibotype")
    private String weibotype = "";


    @Column(name = "iscomment")
    private int iscomment;

    @Column(name = "issearch")
    private int issearch;

    /**
     * This column name keeps its capital S, unlike the other lower-case names, and the value
     * starts as "1".
     */
    @Column(name = "isShow")
    private String isShow = "1";

    /**
     * Starts as "0" until set.
     */
    @Column(name = "isshowtopview")
    private String isshowtopview = "0";

    /**
     * time and spec have no initializer, so they stay null until set, and toString prints null for
     * them.
     */
    @Column(name = "time")
    private String time;

    @Column(name = "spec")
    private String spec;

    /**
     * Getters and setters return and store values as given with no checks, so a setter can put
     * null where an empty string was the default.
     */
    public String getBannerid() {
        return bannerid;
    }

    public String getCateid() {
        return cateid;
    }

    public String getCateimgUrl() {
        return cateimgUrl;
    }

    public String getChannelid() {
        return channelid;
    }

    public String getCommonType() {
        return commonType;
    }

    public String getHudongType() {
        return hudongType;
    }

    public String getHudongUrl() {
        return hudongUrl;
    }

    /**
     * Returns the tid column value, not the resourceid key.
     */
    public int getId() {
        return id;
    }

    public String getInventtype() {
        return inventtype;
    }

    public String getIsShow() {
        return isShow;
    }

    public int getIscomment() {
        return iscomment;
    }

    public String getIslogin() {
        return islogin;
    }

    public int getIssearch() {
        return issearch;
    }

    public String getIsshowtopview() {
        return isshowtopview;
    }

    public String getLightapptype() {
        return lightapptype;
    }

    public String getLightappurl() {
        return lightappurl;
    }

    public int getOrderid() {
        return orderid;
    }

    public String getParid() {
        return parid;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getShowtype() {
        return showtype;
    }



    public String getTime() {
        return time;
    }

    public String getWeibotype() {
        return weibotype;
    }

    public void setBannerid(String bannerid) {
        this.bannerid = bannerid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public void setCateimgUrl(String cateimgUrl) {
        this.cateimgUrl = cateimgUrl;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setCommonType(String commonType) {
        this.commonType = commonType;
    }

    public void setHudongType(String hudongType) {
        this.hudongType = hudongType;
    }

    public void setHudongUrl(String hudongUrl) {
        this.hudongUrl = hudongUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInventtype(String inventtype) {
        this.inventtype = inventtype;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setIscomment(int iscomment) {
        this.iscomment = iscomment;
    }

    public void setIslogin(String islogin) {
        this.islogin = islogin;
    }

    public void setIssearch(int issearch) {
        this.issearch = issearch;
    }

    public void setIsshowtopview(String isshowtopview) {
        this.isshowtopview = isshowtopview;
    }

    public void setLightapptype(String lightapptype) {
        this.lightapptype = lightapptype;
    }

    public void setLightappurl(String lightappurl) {
        this.lightappurl = lightappurl;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public void setParid(String parid) {
        this.parid = parid;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }



    public void setTime(String time) {
        this.time = time;
    }

    public void setWeibotype(String weibotype) {
        this.weibotype = weibotype;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    /**
     * Lists every mapped field with id first and spec last, quoting the string values, and labels
     * the result with the table name rather than the class name.
     */
    @Override public String toString() {
        return "HotLightEntity{" +
                "id=" + id +
                ", resourceId='" + resourceId + '\'' +
                ", resourceName='" + resourceName + '\'' +
                ", resourceType='" + resourceType + '\'' +
                ", commonType='" + commonType + '\'' +
                ", hudongType='" + hudongType + '\'' +
                ", inventtype='" + inventtype + '\'' +
                ", hudongUrl='" + hudongUrl + '\'' +
                ", lightapptype='" + lightapptype + '\'' +
                ", lightappurl='" + lightappurl + '\'' +
                ", showtype='" + showtype + '\'' +
                ", cateimgUrl='" + cateimgUrl + '\'' +
                ", islogin='" + islogin + '\'' +
                ", orderid=" + orderid +
                ", bannerid='" + bannerid + '\'' +
                ", parid='" + parid + '\'' +
                ", channelid='" + channelid + '\'' +
                ", cateid='" + cateid + '\'' +
                ", weibotype='" + weibotype + '\'' +
                ", iscomment=" + iscomment +
                ", issearch=" + issearch +
                ", isShow='" + isShow + '\'' +
                ", isshowtopview='" + isshowtopview + '\'' +
                ", time='" + time + '\'' +
                ", spec='" + spec + '\'' +
                '}';
    }
}
