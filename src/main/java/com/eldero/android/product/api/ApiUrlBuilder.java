/*
 * Builds request URLs for the app's backend by appending query strings to endpoint addresses held
 * in an AppConfig instance. Most builders append siteid, clienttype, version and uuid (the device
 * identifier), then their own parameters, then a uniquecode equal to the current time in
 * milliseconds and a tokenuuid that is the lowercase hex MD5 of that same millisecond value, a
 * fixed salt string and the device identifier. The signature covers only time, salt and device, so
 * reordering or changing the request-specific parameters never changes the tokenuuid. The card,
 * balance and user-info builders instead use fixed addresses with only their own parameters and no
 * signature. The feedback and upload getters return the configured address unchanged. The single
 * instance comes from getInstance and keeps the AppConfig it reads from.
 */
package com.eldero.android.product.api;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * API 链接构建工具类
 * <p>
 * 在 AppConfig 中的接口地址后拼接公共参数，并以 md5(毫秒时间戳 + 密钥 + 设备标识) 生成 tokenuuid 签名。
 */

public class ApiUrlBuilder {
    /**
     * Holds the one instance handed out by getInstance; it stays null until the first call.
     */
    private static ApiUrlBuilder instance = null;
    /**
     * Read by every signed builder: the endpoint URLs are instance fields of this object, while
     * deviceId, pageSize and resourceType are static AppConfig fields reached through this
     * reference, so the current static values are read at each call.
     */
    private AppConfig appConfig;// 配置实例

    /**
     * Private so that instances come only from getInstance; the AppConfig made here fixes which
     * endpoint URL values the builders concatenate.
     */
    private ApiUrlBuilder (){
        appConfig = new AppConfig();
    }

    /**
     * 获取单例实例
     * @return ApiUrlBuilder实例
     */
    public static ApiUrlBuilder getInstance() {
        // Creates the instance on the first call only; every later call returns that same object
        // and its AppConfig.
        if (instance == null) {
            instance = new ApiUrlBuilder();
        }
        return instance;
    }

    // ==========================
    // 自定义链接处理
    // ==========================
    /**
     * 获取欢迎页URL
     * @param flag 作为 flag 参数传递的标识
     * @return 完整的欢迎页URL
     */
    public String buildSplashUrl(String flag) {
        // A single Date is captured so that uniquecode and the MD5 input use the identical
        // millisecond value; two separate clock reads could straddle a millisecond boundary, and
        // then the tokenuuid would not match the uniquecode sent.
        Date nowDate = new Date();
        String strAllPath = null;
        // Concatenation runs left to right from a String, so the int literals 1 and 3 and the long
        // timestamp become their decimal text, and a null flag appears as the text "null". Inside
        // md5(...) the long is added to a String, so it is joined as text, not summed: at 1000 ms
        // the input is "1000" followed by the salt and the deviceId.
        strAllPath =
                appConfig.splashUrl
                        + "?"
                        + "siteid="
                        + 1
                        + "&"
                        + "uuid="
                        + appConfig.deviceId
                        + "&"
                        + "version="
                        + "1.0"
                        + "&"
                        + "clienttype="
                        + 3
                        + "&"
                        + "flag="+flag+"&"
                        + "uniquecode="
                        + nowDate.getTime()
                        + "&"
                        + "tokenuuid="
                        + md5(nowDate.getTime() + "YOUR_TOKEN_SALT" + appConfig.deviceId);

        // Values are appended exactly as passed; no encoding is applied, so callers supply
        // query-safe text.
        return strAllPath;
    }
    /**
     * 获取搜索页URL
     * @param resourceId 资源ID（resourceid 参数）
     * @param page 页码
     * @return 完整的搜索页URL
     */
    public String buildSearchInfoListUrl(String resourceId,int page) {
        // The search URL takes type from AppConfig.resourceType (0 as configured) and num from
        // pageSize (10), so page 2 yields "page=2&num=10" before the uniquecode.
        Date nowDate = new Date();
        String strAllPath = null;
        // Order here is siteid, clienttype, version, uuid, unlike buildSplashUrl; the order does
        // not affect the signature, since tokenuuid ignores these parameters.
        strAllPath =
                appConfig.searchInfoListUrl
                        + "?"
                        + "siteid="
                        + 1
                        + "&"
                        + "clienttype="
                        + 3
                        + "&"
                        + "version="
                        + "1.0"
                        + "&"
                        + "uuid="
                        + appConfig.deviceId
                        + "&"
                        + "type="+ appConfig.resourceType +"&"
                        + "resourceid="+resourceId+"&"
                        + "page="+page+"&"
                        + "num="+appConfig.pageSize+"&" //每页条数
                        + "uniquecode="
                        + nowDate.getTime()
                        + "&"
                        + "tokenuuid="
                        + md5(nowDate.getTime() + "YOUR_TOKEN_SALT" + appConfig.deviceId);

        return strAllPath;
    }

    /**
     * 获取意见反馈列表链接（参数不参与拼接）
     * @return 意见反馈列表URL
     */
    public String buildFeedbackListUrl(String userId, int page,String resourceid) {
        // Returns feedbackListUrl unchanged: userId, page and resourceid are not used, and no
        // common parameters or signature are added.
        return appConfig.feedbackListUrl;
    }

    // ==========================
    // 栏目请求处理
    // ==========================
    /**
     * 获取栏目链接
     * @param cateId 栏目id
     * @param flag 标识
     * @return 完整的返回公共参数组装的字符串
     */
    public String buildChannelCatesUrl(String  cateId,String flag) {
        // One clock read feeds both uniquecode and tokenuuid, as in every signed builder here.
        Date nowDate = new Date();
        String strAllPath = null;
        // The cateId argument is sent under the query name channelid, followed by flag and then
        // the signature pair.
        strAllPath =
                appConfig.channelCatesUrl
                        + "?"
                        + "siteid="
                        + 1
                        + "&"
                        + "clienttype="
                        + 3
                        + "&"
                        + "uuid="
                        + appConfig.deviceId
                        + "&"
                        + "version="
                        + "1.0"
                        + "&"
                        + "channelid="+cateId+"&"
                        + "flag="+flag+"&"
                        + "uniquecode="
                        + nowDate.getTime()
                        + "&"
                        + "tokenuuid="
                        + md5(nowDate.getTime() + "YOUR_TOKEN_SALT" + appConfig.deviceId);
        return strAllPath;
    }

    // ==========================
    // 子栏目请求处理
    // ==========================

    /**
     * 获取资讯数量链接
     * @param titleId 资讯标题ID
     * @param resourceId 资源ID
     * @param type 类型
     * @return 资讯数量URL
     */
    public String buildInfoCountUrl(String titleId, String resourceId, int type) {
        // Same shared-timestamp pattern; the int type is appended as its decimal text.
        Date nowDate = new Date();
        String strAllPath = null;
        // Request-specific fields come after the common ones in the order titleid, resourceid,
        // type.
        strAllPath =
                appConfig.infoCountUrl
                        + "?"
                        + "siteid="
                        + 1
                        + "&"
                        + "uuid="
                        + appConfig.deviceId
                        + "&"
                        + "clienttype="
                        + 3
                        + "&"
                        + "version="
                        + "1.0"
                        + "&"
                        + "titleid="
                        + titleId
                        + "&"
                        + "resourceid="
                        + resourceId
                        + "&"
                        + "type="
                        + type
                        + "&"
                        + "uniquecode="
                        + nowDate.getTime()
                        + "&"
                        + "tokenuuid="
                        + md5(nowDate.getTime() + "YOUR_TOKEN_SALT" + appConfig.deviceId);

        return strAllPath;
    }



    /**
     * 获取子栏目列表链接
     * @param cateId 分类ID
     * @param flag 标识
     * @param type 类型
     * @param orderId 排序ID
     * @return 子栏目列表URL
     */
    public String buildCatesUrl(String cateId, String flag,String type, String orderId) {
        // Same shared-timestamp pattern as the other signed builders.
        Date nowDate = new Date();
        String strAllPath = null;
        // Here type and orderId are Strings appended verbatim, so a null argument becomes the
        // literal "null" in the URL.
        strAllPath =
                appConfig.catesUrl
                        + "?"
                        + "siteid="
                        + 1
                        + "&"
                        + "clienttype="
                        + 3
                        + "&"
                        + "uuid="
                        + appConfig.deviceId
                        + "&"
                        + "version="
                        + "1.0"
                        + "&"
                        + "cateid="
                        + cateId
                        + "&"
                        + "flag="
                        + flag
                        + "&"
                        + "type="
                        + type
                        + "&"
                        + "orderid="
                        + orderId
                        + "&"
                        + "uniquecode="
                        + nowDate.getTime()
                        + "&"
                        + "tokenuuid="
                        + md5(nowDate.getTime() + "YOUR_TOKEN_SALT" + appConfig.deviceId);

        return strAllPath;
    }

    /**
     * 获取资讯列表链接
     * @param resourceId 资源ID
     * @param topId 顶部ID
     * @param orderId 排序ID
     * @param time 时间
     * @param flag 标识
     * @param type 类型
     * @param page 页码
     * @return 资讯列表URL
     */
    public String buildInfoListUrl(String resourceId, String topId, String orderId, String time, String flag,int type, int page) {
        // The caller's time argument is a separate query value and is unrelated to the uniquecode
        // timestamp taken here.
        Date nowDate = new Date();
        String strAllPath = null;
        // Seven caller values sit between uuid and uniquecode in the order resourceid, topid,
        // orderid, time, flag, type, page.
        strAllPath =
                appConfig.infoListUrl
                        + "?"
                        + "siteid="
                        + 1
                        + "&"
                        + "clienttype="
                        + 3
                        + "&"
                        + "version="
                        + "1.0"
                        + "&"
                        + "uuid="
                        + appConfig.deviceId
                        + "&"
                        + "resourceid="
                        + resourceId
                        + "&"
                        + "topid="+topId
                        + "&"
                        + "orderid="
                        + orderId
                        + "&"
                        + "time="
                        + time
                        + "&"
                        + "flag="
                        + flag
                        + "&"
                        + "type="
                        + type
                        + "&"
                        + "page="
                        + page
                        + "&"
                        + "uniquecode="
                        + nowDate.getTime()
                        + "&"
                        + "tokenuuid="
                        + md5(nowDate.getTime() + "YOUR_TOKEN_SALT" + appConfig.deviceId);

        return strAllPath;
    }


    /**
     * 获取首屏链接
     * @return 首屏URL
     */
    public String buildFirstUrl() {
        // Only the common parameters and the signature pair are sent to firstUrl.
        Date nowDate = new Date();
        String strAllPath = null;
        // Result has the form
        // firstUrl?siteid=1&clienttype=3&version=1.0&uuid=<device>&uniquecode=<ms>&tokenuuid=<md5>.
        strAllPath =
                appConfig.firstUrl
                        + "?"
                        + "siteid="
                        + 1
                        + "&"
                        + "clienttype="
                        + 3
                        + "&"
                        + "version="
                        + "1.0"
                        + "&"
                        + "uuid="
                        + appConfig.deviceId
                        + "&"
                        + "uniquecode="
                        + nowDate.getTime()
                        + "&"
                        + "tokenuuid="
                        + md5(nowDate.getTime() + "YOUR_TOKEN_SALT" + appConfig.deviceId);

        return strAllPath;
    }


    /**
     * 获取用户信息保存链接（参数不参与拼接）
     * @param id 用户ID
     * @return 用户信息保存URL
     */
    public String buildSaveUserInfoUrl(String id) {
        String strAllPath = null;
        // Returns a fixed address on the jlzwfw path; the id argument is not appended and neither
        // common parameters nor a signature are added.
        strAllPath = "http://api.example:8080/jlzwfw/interfaces/saveuserinfo.do";
        return strAllPath;
    }




    // ==========================
    // 资讯请求处理
    // ==========================

    /**
     * 获取资讯内容链接
     * @param titleId 资讯标题ID
     * @param resourceId 资源ID
     * @return 资讯内容链接
     */
    public String buildInfoContentUrl(String titleId,String resourceId) {
        // Same shared-timestamp pattern as the other signed builders.
        Date nowDate = new Date();
        String strAllPath = null;
        // resourceid comes before titleid here, the same order used by buildPicUrl.
        strAllPath =
                appConfig.infoContentUrl
                        + "?"
                        + "siteid="
                        + 1
                        + "&"
                        + "clienttype="
                        + 3
                        + "&"
                        + "version="
                        + "1.0"
                        + "&"
                        + "uuid="
                        + appConfig.deviceId
                        + "&"
                        + "resourceid="
                        + resourceId
                        + "&"
                        + "titleid="
                        + titleId
                        + "&"
                        + "uniquecode="
                        + nowDate.getTime()
                        + "&"
                        + "tokenuuid="
                        + md5(nowDate.getTime() + "YOUR_TOKEN_SALT" + appConfig.deviceId);

        return strAllPath;
    }


    /**
     * 获取推送消息链接
     * @param time 发送时间
     * @param flag 标识
     * @param type 类型
     * @return 推送消息列表链接
     */
    public String buildPushInfoListUrl(String time, String flag, int type) {
        // Same shared-timestamp pattern as the other signed builders.
        Date nowDate = new Date();
        String strAllPath = null;
        // The caller's time goes out as sendtime, and the page value comes from appConfig.pageSize
        // (10 as configured) rather than from a parameter.
        strAllPath =
                appConfig.pushInfoListUrl
                        + "?"
                        + "siteid="
                        + 1
                        + "&"
                        + "clienttype="
                        + 3
                        + "&"
                        + "version="
                        + "1.0"
                        + "&"
                        + "uuid="
                        + appConfig.deviceId
                        + "&"
                        + "sendtime="
                        + time
                        + "&"
                        + "type="
                        + type
                        + "&"
                        + "flag="
                        + flag
                        + "&"
                        + "page="
                        + appConfig.pageSize
                        + "&"
                        + "uniquecode="
                        + nowDate.getTime()
                        + "&"
                        + "tokenuuid="
                        + md5(nowDate.getTime() + "YOUR_TOKEN_SALT" + appConfig.deviceId);
        return strAllPath;
    }

    /**
     * 获取证照提交链接
     * @param id 用户ID
     * @param name 姓名
     * @param cardNumber 证件号
     * @param type  证照类型
     * @return 证照提交链接
     */
    public String buildCardSubmitUrl(String id,String name,String cardNumber,String type) {
        // Unsigned builder on a fixed address: no siteid, uuid, uniquecode or tokenuuid are added.
        String strAllPath = null;
        // Only cardNumber passes through Uri.encode, which percent-escapes characters outside the
        // unreserved set; id, name and type are appended as given.
        strAllPath =
                        "http://api.example:8080/jlzwfw/interfaces/cardsubmit.do?"
                        + "userid="
                        + id
                        + "&"
                        + "name="
                        + name
                        + "&"
                        + "cardnumber="
                        + Uri.encode(cardNumber)
                        + "&"
                        + "type="
                        + type;
        return strAllPath;
    }

    /**
     * 获取版本更新链接
     * @return 版本更新链接
     */
    public String buildVersionUrl() {
        // Same common parameters and signature pair as buildFirstUrl, sent to versionUrl.
        Date nowDate = new Date();
        String strAllPath = null;
        strAllPath =
                appConfig.versionUrl
                        + "?"
                        + "siteid="
                        + 1
                        + "&"
                        + "clienttype="
                        + 3
                        + "&"
                        + "version="
                        + "1.0"
                        + "&"
                        + "uuid="
                        + appConfig.deviceId
                        + "&"
                        + "uniquecode="
                        + nowDate.getTime()
                        + "&"
                        + "tokenuuid="
                        + md5(nowDate.getTime() + "YOUR_TOKEN_SALT" + appConfig.deviceId);
        return strAllPath;
    }

    /**
     * 获取定制内容维度链接
     * @param flag 标识
     * @return 维度信息链接
     */
    public String buildBookCatesDimensionUrl(String flag) {
        // Adds flag to the common parameters before the signature pair.
        Date nowDate = new Date();
        String strAllPath = null;
        strAllPath =
                appConfig.bookCatesDimensionUrl
                        + "?"
                        + "siteid="
                        + 1
                        + "&"
                        + "clienttype="
                        + 3
                        + "&"
                        + "version="
                        + "1.0"
                        + "&"
                        + "uuid="
                        + appConfig.deviceId
                        + "&"
                        + "flag="
                        + flag
                        + "&"
                        + "uniquecode="
                        + nowDate.getTime()
                        + "&"
                        + "tokenuuid="
                        + md5(nowDate.getTime() + "YOUR_TOKEN_SALT" + appConfig.deviceId);

        return strAllPath;
    }



    /**
     * Builds the picUrl request with resourceid then titleid after the common parameters, ending
     * with the uniquecode and tokenuuid pair taken from one clock read.
     */
    public String buildPicUrl(String titleId,String resourceId) {
        Date nowDate = new Date();
        String strAllPath = null;
        strAllPath =
                appConfig.picUrl
                        + "?"
                        + "siteid="
                        + 1
                        + "&"
                        + "clienttype="
                        + 3
                        + "&"
                        + "version="
                        + "1.0"
                        + "&"
                        + "uuid="
                        + appConfig.deviceId
                        + "&"
                        + "resourceid="
                        + resourceId
                        + "&"
                        + "titleid="
                        + titleId
                        + "&"
                        + "uniquecode="
                        + nowDate.getTime()
                        + "&"
                        + "tokenuuid="
                        + md5(nowDate.getTime() + "YOUR_TOKEN_SALT" + appConfig.deviceId);
        return strAllPath;
    }

    /**
     * 获取我的定制链接
     * @param resourceId 资源ID
     * @param loginId 登录ID
     * @param type 类型
     * @return 我的定制链接
     */
    public String buildMyBookCatesUrl(String resourceId, String loginId, int type) {
        // Request fields follow uuid in the order loginid, resourceid, type; the int type is
        // appended as decimal text.
        Date nowDate = new Date();
        String strAllPath = null;
        strAllPath =
                appConfig.myBookCatesUrl
                        + "?"
                        + "siteid="
                        + 1
                        + "&"
                        + "clienttype="
                        + 3
                        + "&"
                        + "version="
                        + "1.0"
                        + "&"
                        + "uuid="
                        + appConfig.deviceId
                        + "&"
                        + "loginid="
                        + loginId
                        + "&"
                        + "resourceid="
                        + resourceId
                        + "&"
                        + "type="
                        + type
                        + "&"
                        + "uniquecode="
                        + nowDate.getTime()
                        + "&"
                        + "tokenuuid="
                        + md5(nowDate.getTime() + "YOUR_TOKEN_SALT" + appConfig.deviceId);
        return strAllPath;
    }


    /**
     * 直接返回后端的上传地址
     * @return 上传反馈信息URL
     */
    public String getUploadFeedUrl() {
        // Returns the configured address with no query string, so the caller supplies any
        // parameters.
        return appConfig.uploadFeedUrl;
    }

    /**
     * 直接返回后端的上传头像地址
     * @return 上传头像URL
     */
    public String getUploadHeadPicUrl() {
        // Returns the configured address with no query string, as getUploadFeedUrl does.
        return appConfig.uploadHeadPicUrl;
    }

    /**
     * 获取定制内容列表链接
     * @param flag 标识
     * @return 定制内容列表链接
     */
    public String buildBookCatesListUrl(String flag) {
        // Same shape as buildBookCatesDimensionUrl, but sent to bookCatesListUrl.
        Date nowDate = new Date();
        String strAllPath = null;
        strAllPath =
                appConfig.bookCatesListUrl
                        + "?"
                        + "siteid="
                        + 1
                        + "&"
                        + "clienttype="
                        + 3
                        + "&"
                        + "version="
                        + "1.0"
                        + "&"
                        + "uuid="
                        + appConfig.deviceId
                        + "&"
                        + "flag="
                        + flag
                        + "&"
                        + "uniquecode="
                        + nowDate.getTime()
                        + "&"
                        + "tokenuuid="
                        + md5(nowDate.getTime() + "YOUR_TOKEN_SALT" + appConfig.deviceId);
        return strAllPath;
    }



    /**
     * Builds the infoDetailUrl request with titleid before resourceid, the reverse of
     * buildInfoContentUrl, then the shared-timestamp signature pair.
     */
    public String buildInfoDetailUrl(String titleId,String resourceId) {
        Date nowDate = new Date();
        String strAllPath = null;
        strAllPath =
                appConfig.infoDetailUrl
                        + "?"
                        + "siteid="
                        + 1
                        + "&"
                        + "clienttype="
                        + 3
                        + "&"
                        + "version="
                        + "1.0"
                        + "&"
                        + "uuid="
                        + appConfig.deviceId
                        + "&"
                        + "titleid="
                        + titleId
                        + "&"
                        + "resourceid="
                        + resourceId
                        + "&"
                        + "uniquecode="
                        + nowDate.getTime()
                        + "&"
                        + "tokenuuid="
                        + md5(nowDate.getTime() + "YOUR_TOKEN_SALT" + appConfig.deviceId);
        return strAllPath;
    }


    /**
     * Builds the myBookCatesListUrl request with only loginid added to the common parameters, then
     * the uniquecode and tokenuuid pair from one clock read.
     */
    public String buildMyBookCatesListUrl(String loginId ) {
        Date nowDate = new Date();
        String strAllPath = null;
        strAllPath =
                appConfig.myBookCatesListUrl
                        + "?"
                        + "siteid="
                        + 1
                        + "&"
                        + "clienttype="
                        + 3
                        + "&"
                        + "version="
                        + "1.0"
                        + "&"
                        + "uuid="
                        + appConfig.deviceId
                        + "&"
                        + "loginid="
                        + loginId
                        + "&"
                        + "uniquecode="
                        + nowDate.getTime()
                        + "&"
                        + "tokenuuid="
                        + md5(nowDate.getTime() + "YOUR_TOKEN_SALT" + appConfig.deviceId);
        return strAllPath;
    }

    /**
     * 获取用户余额查询链接
     * @param name 姓名
     * @param idCard 身份证号
     * @return 余额查询链接
     */
    public String buildGetYbyeUrl(String name,String idCard) {
        String strAllPath = null;
        // Unsigned fixed address; name and idCard are appended verbatim, with no encoding and no
        // common parameters.
        strAllPath = "http://api.example:8080/jlzwfw/interfaces/getybye.do?"
                        + "name="
                        + name
                        + "&"
                        + "idcard="
                        + idCard;
        return strAllPath;
    }

    /**
     * 获取用户信息查询链接
     * @param userId 用户ID
     * @return 用户信息查询链接
     */
    public String buildFindUserInfoUrl(String userId) {
        String strAllPath = null;
        // Unsigned fixed address carrying only userid.
        strAllPath = "http://api.example:8080/jlzwfw/interfaces/finduserinfobyuserid.do?"
                        + "userid="
                        + userId;
        return strAllPath;
    }

    /**
     * 证照删除链接
     * @param id 用户ID
     * @param type  证照类型
     * @return 证照删除链接
     */
    public String buildRemoveCardUrl(String id,String type) {
        String strAllPath = null;
        // Unsigned fixed address carrying userid and type, appended verbatim.
        strAllPath =
            "http://api.example:8080/jlzwfw/interfaces/removecard.do?"
                + "userid="
                + id
                + "&"
                + "type="
                + type;
        return strAllPath;
    }

    /**
     * 证照查询链接
     * @param id 用户ID
     * @return 证照查询链接
     */
    public String buildCardQueryUrl(String id) {
        String strAllPath = null;
        // Unsigned fixed address carrying only userid.
        strAllPath =
            "http://api.example:8080/jlzwfw/interfaces/cardquery.do?"
                + "userid="
                + id;
        return strAllPath;
    }

    /**
     * 计算字符串的 MD5 值，用于生成 tokenuuid 参数
     * @param text 待计算的字符串
     * @return 小写十六进制的 MD5 字符串
     */
    public String md5(String text) {
        // Produces the tokenuuid value for the signed builders; a null text throws
        // NullPointerException at getBytes.
        byte[] hash;
        try {
            // Hashing the UTF-8 bytes makes the digest independent of the device's default
            // charset, which matters if deviceId holds non-ASCII characters.
            hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked so builders need no try blocks; every
            // Java platform is required to support MD5 and UTF-8, so these branches are not
            // expected to run.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        // Two hex characters per byte: an MD5 digest is 16 bytes, so the result is always 32
        // characters.
        StringBuilder builder = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking turns the signed byte into 0..255: byte -1 becomes 255 and prints as "ff",
            // while without the mask Integer.toHexString(-1) would give "ffffffff".
            int value = b & 0xff;
            // toHexString drops the leading zero, so byte 10 prints as "a"; the prefix makes it
            // "0a" and keeps every byte at exactly two characters.
            if (value < 16) {
                builder.append("0");
            }
            builder.append(Integer.toHexString(value));
        }
        // Integer.toHexString emits lowercase digits, so the returned hash is lowercase hex.
        return builder.toString();
    }

}
