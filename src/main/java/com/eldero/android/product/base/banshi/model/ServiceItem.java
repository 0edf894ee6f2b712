/*
 * Holder for one service item, filled in loadItems of AffairsPresenterImpl from getItemList.do.
 * There, every field is set with optString, so a missing key gives "" and never null. All values
 * are kept as text, including counts and flags.
 */
package com.eldero.android.product.base.banshi.model;

/**
 * 办事事项
 */
public class ServiceItem {
    private String name;// 事项名称
    private String organization;// 办理机构
    /**
     * Kept as text, so numeric use needs parsing and must allow "".
     */
    private String legalDays;// 法定办结天数
    private String promisedDays;// 承诺办结天数
    private String consultPhone;// 咨询电话
    private String flowId;// 事项流程ID
    /**
     * Text, not a number. Parse it before any rating display and treat "" separately.
     */
    private String star;// 星级，""或0-5
    /**
     * Flags are compared to the exact text "1". Any other value, including "", means the action is
     * not offered.
     */
    private String guideEnabled;// 办事指南是否可用，"1"为可用
    private String declareEnabled;// 我要申报是否可用，"1"为可用
    private String preReviewEnabled;// 我要预审是否可用，"1"为可用
    private String appointmentEnabled;// 我要预约是否可用，"1"为可用
    /**
     * Each link belongs with the flag of the same action above. A link may be set while its flag
     * is not "1".
     */
    private String guideUrl;// 办事指南链接
    private String declareUrl;// 申报链接
    private String preReviewUrl;// 预审链接
    private String appointmentUrl;// 预约链接

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getLegalDays() {
        return legalDays;
    }

    public void setLegalDays(String legalDays) {
        this.legalDays = legalDays;
    }

    public String getPromisedDays() {
        return promisedDays;
    }

    public void setPromisedDays(String promisedDays) {
        this.promisedDays = promisedDays;
    }

    public String getConsultPhone() {
        return consultPhone;
    }

    public void setConsultPhone(String consultPhone) {
        this.consultPhone = consultPhone;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getGuideEnabled() {
        return guideEnabled;
    }

    public void setGuideEnabled(String guideEnabled) {
        this.guideEnabled = guideEnabled;
    }

    public String getDeclareEnabled() {
        return declareEnabled;
    }

    public void setDeclareEnabled(String declareEnabled) {
        this.declareEnabled = declareEnabled;
    }

    public String getPreReviewEnabled() {
        return preReviewEnabled;
    }

    public void setPreReviewEnabled(String preReviewEnabled) {
        this.preReviewEnabled = preReviewEnabled;
    }

    public String getAppointmentEnabled() {
        return appointmentEnabled;
    }

    public void setAppointmentEnabled(String appointmentEnabled) {
        this.appointmentEnabled = appointmentEnabled;
    }

    public String getGuideUrl() {
        return guideUrl;
    }

    public void setGuideUrl(String guideUrl) {
        this.guideUrl = guideUrl;
    }

    public String getDeclareUrl() {
        return declareUrl;
    }

    public void setDeclareUrl(String declareUrl) {
        this.declareUrl = declareUrl;
    }

    public String getPreReviewUrl() {
        return preReviewUrl;
    }

    public void setPreReviewUrl(String preReviewUrl) {
        this.preReviewUrl = preReviewUrl;
    }

    public String getAppointmentUrl() {
        return appointmentUrl;
    }

    public void setAppointmentUrl(String appointmentUrl) {
        this.appointmentUrl = appointmentUrl;
    }
}
