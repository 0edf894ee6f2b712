/*
 * Holds one certificate card's fields as strings. Each field starts as "", so getters return ""
 * until a setter stores another value. type and number each have several getter and setter aliases
 * that share one field, so a value set through setCardId is returned by getNumber and
 * getCardNumber.
 */
package com.eldero.android.product.base.user.model;

/**
 * 证件（卡片）信息。type: "0"驾驶证 "1"台湾通行证 "2"行驶证 "3"军官证 "4"身份证 "5"港澳通行证 "6"护照 "7"社保卡；
 * number 为已绑定的证件号（已屏蔽部分字符），"" 表示未绑定；balance、area 为社保卡的余额和所属地区
 */
public class CertificateInfo {

    private String type = "";
    private String number = "";
    private String balance = "";
    private String area = "";
    private String userId = "";
    private String name = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Same field as getType. setCardType also overwrites it.
     */
    public String getCardType() {
        return type;
    }

    public void setCardType(String type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCardNumber() {
        return number;
    }

    public void setCardNumber(String number) {
        this.number = number;
    }

    /**
     * A third alias for number, the same field as getNumber and getCardNumber.
     */
    public String getCardId() {
        return number;
    }

    public void setCardId(String number) {
        this.number = number;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
