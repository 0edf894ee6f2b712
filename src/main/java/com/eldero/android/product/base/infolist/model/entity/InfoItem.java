/*
 * Holds one info item, both as a row of the local infoitem table (through the column annotations)
 * and as a Parcelable that can be passed between Android components. String fields start as empty
 * strings, and the ints and the boolean start at their Java defaults, so a freshly built item has
 * no null strings until a setter or the parcel stores one. writeToParcel writes all 30 fields in a
 * fixed order, and the Parcel constructor reads them back in exactly that order. Any field added,
 * removed or reordered must change both lists together, or every later value is read into the
 * wrong field.
 */
package com.eldero.android.product.base.infolist.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 资讯条目：infolist.do / searchinfolist.do 返回的一条资讯，也是本地 infoitem 表的一行。
 * mark 区分行的用途（"l" 列表缓存，"f" 收藏，"c" 搜索结果），收藏按 collectiontime 排序。
 */
@Table(name = "infoitem")
public class InfoItem implements Parcelable {
    /**
     * Primary key of the local table; it is parcelled with the rest so a copy keeps pointing at
     * the same row.
     */
    @Column(isId = true, name = "id")
    private int id;
    /**
     * Server-side identifier of the item, separate from the local id above; other code looks up
     * favourites and builds requests by this value.
     */
    @Column(name = "infoid")
    private String infoId = "";
    @Column(name = "resourceid")
    private String resourceId = "";
    @Column(name = "resname")
    private String resName = "";
    @Column(name = "infotitle")
    private String infotitle = "";
    @Column(name = "titlesubtext")
    private String titleSubtext = "";
    @Column(name = "time")
    private String time = "";
    @Column(name = "source")
    private String source = "";
    /**
     * Integer ordering value; callers of loadMoreInfos pass it as a string cursor together with
     * topId and time.
     */
    @Column(name = "orderid")
    private int orderId;
    @Column(name = "topid")
    private int topId;
    @Column(name = "imageurl")
    private String imageurl = "";
    @Column(name = "url")
    private String url = "";
    @Column(name = "contenturl")
    private String contentUrl = "";
    @Column(name = "downurl")
    private String downUrl = "";
    @Column(name = "poilocation")
    private String poiLocation = "";
    @Column(name = "poitype")
    private String poitype = "";
    @Column(name = "address")
    private String address = "";
    @Column(name = "infotype")
    private String infoType = "";
    @Column(name = "listtype")
    private String listType = "";
    @Column(name = "ztid")
    private String ztid = "";
    @Column(name = "zname")
    private String zname = "";
    @Column(name = "commentcount")
    private int commentcount;
    @Column(name = "iscomment")
    private int iscomment;
    @Column(name = "audiotime")
    private String audiotime = "";
    @Column(name = "audiourl")
    private String audiourl = "";
    @Column(name = "tagname")
    private String tagname = "";
    @Column(name = "tagcolor")
    private String tagcolor = "";
    /**
     * Stored in the isread column; it has no setter here, so it only changes through the table or
     * the parcel.
     */
    @Column(name = "isread")
    private boolean read;
    @Column(name = "mark")
    private String mark = "";
    /**
     * Kept as a string, so sorting favourites by it compares text, not numbers.
     */
    @Column(name = "collectiontime")
    private String collectionTime = "";

    /**
     * Declared explicitly because adding the Parcel constructor removes Java's implicit
     * no-argument constructor, and plain new InfoItem() calls need it.
     */
    public InfoItem() {
    }

    /**
     * Used only by CREATOR. The read order mirrors writeToParcel one for one. For example,
     * swapping orderId and topId here would silently exchange the two values on every unparcelled
     * item.
     */
    protected InfoItem(Parcel in) {
        id = in.readInt();
        infoId = in.readString();
        resourceId = in.readString();
        resName = in.readString();
        infotitle = in.readString();
        titleSubtext = in.readString();
        time = in.readString();
        source = in.readString();
        // These two ints sit between the source and imageurl strings in both methods; moving them
        // in only one place would misalign every field after them.
        orderId = in.readInt();
        topId = in.readInt();
        imageurl = in.readString();
        url = in.readString();
        contentUrl = in.readString();
        downUrl = in.readString();
        poiLocation = in.readString();
        poitype = in.readString();
        address = in.readString();
        infoType = in.readString();
        listType = in.readString();
        ztid = in.readString();
        zname = in.readString();
        commentcount = in.readInt();
        iscomment = in.readInt();
        audiotime = in.readString();
        audiourl = in.readString();
        tagname = in.readString();
        tagcolor = in.readString();
        // The boolean travels as a single byte, where any non-zero value reads back as true and
        // matches the 1 or 0 written below.
        read = in.readByte() != 0;
        mark = in.readString();
        collectionTime = in.readString();
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getInfotitle() {
        return infotitle;
    }

    public void setInfotitle(String infotitle) {
        this.infotitle = infotitle;
    }

    public void setTitleSubtext(String titleSubtext) {
        this.titleSubtext = titleSubtext;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getTopId() {
        return topId;
    }

    public void setTopId(int topId) {
        this.topId = topId;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getPoiLocation() {
        return poiLocation;
    }

    public void setPoiLocation(String poiLocation) {
        this.poiLocation = poiLocation;
    }

    public String getPoitype() {
        return poitype;
    }

    public void setPoitype(String poitype) {
        this.poitype = poitype;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String getZtid() {
        return ztid;
    }

    public void setZtid(String ztid) {
        this.ztid = ztid;
    }

    public String getZname() {
        return zname;
    }

    public void setZname(String zname) {
        this.zname = zname;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    public void setIscomment(int iscomment) {
        this.iscomment = iscomment;
    }

    public void setAudiotime(String audiotime) {
        this.audiotime = audiotime;
    }

    public void setAudiourl(String audiourl) {
        this.audiourl = audiourl;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public void setTagcolor(String tagcolor) {
        this.tagcolor = tagcolor;
    }

    public boolean isRead() {
        return read;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setCollectionTime(String collectionTime) {
        this.collectionTime = collectionTime;
    }

    /**
     * Returns 0 because the item carries only strings and numbers, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. flags is not used because
     * no field is itself a Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(infoId);
        dest.writeString(resourceId);
        dest.writeString(resName);
        dest.writeString(infotitle);
        dest.writeString(titleSubtext);
        dest.writeString(time);
        dest.writeString(source);
        dest.writeInt(orderId);
        dest.writeInt(topId);
        dest.writeString(imageurl);
        dest.writeString(url);
        dest.writeString(contentUrl);
        dest.writeString(downUrl);
        dest.writeString(poiLocation);
        dest.writeString(poitype);
        dest.writeString(address);
        dest.writeString(infoType);
        dest.writeString(listType);
        dest.writeString(ztid);
        dest.writeString(zname);
        dest.writeInt(commentcount);
        dest.writeInt(iscomment);
        dest.writeString(audiotime);
        dest.writeString(audiourl);
        dest.writeString(tagname);
        dest.writeString(tagcolor);
        // Parcel has no boolean writer in this form, so read is stored as 1 for true and 0 for
        // false.
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeString(mark);
        dest.writeString(collectionTime);
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds an InfoItem from a Parcel, so
     * it must stay public, static and named exactly this.
     */
    public static final Creator<InfoItem> CREATOR = new Creator<InfoItem>() {
        @Override
        public InfoItem createFromParcel(Parcel in) {
            return new InfoItem(in);
        }

        @Override
        public InfoItem[] newArray(int size) {
            // Lets the framework allocate typed arrays when it unparcels lists or arrays of items.
            return new InfoItem[size];
        }
    };
}
