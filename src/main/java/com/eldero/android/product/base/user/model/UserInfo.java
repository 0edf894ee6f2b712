/*
 * Maps the logged-in user's profile to a row of the UserInfo table through xUtils annotations,
 * with every string field defaulting to "". The fields from officerLicense to passport have
 * setters but no getters here. They can be filled and stored as columns, but this class does not
 * read them back.
 */
package com.eldero.android.product.base.user.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 登录用户信息，存于表 UserInfo 中的一行（登录时保存，finduserinfobyuserid 刷新，退出时删除）
 */
@Table(name = "UserInfo")
public class UserInfo {

    /**
     * The table's key is this int id, not userid, so looking a user up by userid has to query that
     * column.
     */
    @Column(name = "id", isId = true)
    private int id;
    /**
     * The user's identifier as a string, separate from the table key above.
     */
    @Column(name = "userid")
    private String userid = "";
    @Column(name = "name")
    private String name = "";// 真实姓名
    @Column(name = "userName")
    private String userName = "";// 用户名
    @Column(name = "idCard")
    private String idCard = "";// 身份证号
    @Column(name = "sex")
    private String sex = "";
    @Column(name = "mobilePhone")
    private String mobilePhone = "";
    @Column(name = "userLevel")
    private String userLevel = "";// 实名认证等级
    @Column(name = "officerLicense")
    private String officerLicense = "";
    @Column(name = "driverLicense")
    private String driverLicense = "";
    @Column(name = "permitLicense")
    private String permitLicense = "";
    @Column(name = "nation")
    private String nation = "";
    @Column(name = "homeAddress")
    private String homeAddress = "";
    @Column(name = "passport")
    private String passport = "";

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * Like the other setters after it, this one has no matching getter in this class. The value is
     * written to its column when the object is saved.
     */
    public void setOfficerLicense(String officerLicense) {
        this.officerLicense = officerLicense;
    }

    public void setDriverLicense(String driverLicense) {
        this.driverLicense = driverLicense;
    }

    public void setPermitLicense(String permitLicense) {
        this.permitLicense = permitLicense;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }
}
