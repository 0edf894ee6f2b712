package com.eldero.android.product.api;

import com.fenghj.android.utilslibrary.DeviceUtils;
import com.fenghj.android.utilslibrary.StorageUtils;
import com.eldero.android.product.application.MyApplication;

/**
 * API 链接及应用配置类
 * <p>
 * 集中存放设备参数、默认值、样式以及各接口地址，带签名的完整 URL 由 ApiUrlBuilder 拼接。
 */
public class AppConfig {

    // ==================== 基础设备配置 ====================

    /** 设备标识（作为请求中的 uuid 参数，并参与 tokenuuid 签名） */
    public static String deviceId = DeviceUtils.getDeviceId();


    /** 请求数量限制 */
    public static int requestLimit = 500;

    /** 图片质量 */
    public static int imageQuality = 80;

    /** 默认列数 */
    public static int columnCount = 8;

    /** 站点ID */
    public static int siteId = 1;

    /** 默认城市名称 */
    public static String defaultCityName = "北京";

    /** 默认城市天气码 */
    public static String defaultWeatherCode = "101010100";

    /** 是否开启首页滑动 */
    public static boolean enableHomeSlide = true;

    /** 首页滑动的Activity全类名 */
    public static String homeActivityClassName = "com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity";

    /** 分页每页条数 */
    public static int pageSize = 10;

    /** 网格列数 */
    public static int gridColumns = 6;

    /** 首页底部tab数量 */
    public static int tabCount = 4;

    /** 启动页停留时间（毫秒） */
    public static int splashDurationMs = 4000;

    /** 是否检测版本更新 */
    public static boolean enableUpdateCheck = true;

    /** 是否开启消息推送 */
    public static boolean enablePush = true;

    /** 是否开启分享 */
    public static boolean enableShare = true;

    // ==================== 开发/调试配置 ====================

    /** 是否开启打印日志 */
    public static boolean enableDebugLog = false;

    // ==================== 样式配置 ====================

    /** APP主色 */
    public static String primaryColor = "#00558E";
    /** 强调色 */
    public static String accentColor = "#00558E";
    /** 图表默认颜色 */
    public static String[] chartColors = {"#EB413D", "#FF8D31", "#379BCD", "#E66466", "#0AAFAA"};

    /** 16号字体大小 */
    public static String fontSize16 = "16px";
    /** 副标题字体大小 */
    public static String fontSizeSubtitle = "24px";
    /** 12号字体大小 */
    public static String fontSize12 = "12px";
    /** 14号字体大小 */
    public static String fontSize14 = "14px";
    /** 17号字体大小 */
    public static String fontSize17 = "17px";
    /** 20号字体大小 */
    public static String fontSize20 = "20px";
    /** 27号字体大小 */
    public static String fontSize27 = "27px";
    /** 标题字体大小 */
    public static String fontSizeHeading = "24px";
    /** 32号字体大小 */
    public static String fontSize32 = "32px";


    // ==================== 资源下载（离线包）配置 ====================

    /** 资源类型（作为搜索请求中的 type 参数） */
    public static int resourceType = 0;
    /** 离线目录 */
    public static String offlineDir = MyApplication.offlineDir;
    /** 下载目录 */
    public static String downloadDir = MyApplication.downloadDir;
    /** 压缩包目录 */
    public static String zipDir = MyApplication.zipDir;

    /** 信息图片存储路径 */
    public static String infoPictureDir = StorageUtils.getDirPath("") + "eldero/picture/infopic/";
    /** 默认类型ID */
    public static String defaultTypeId = "202";

    // ==================== 公共参数链接配置 ====================

    /** 获取部门列表链接(前缀) */
    public static String deptListApiUrl="http://api.example:8080/jlzwfw/interfaces/getDeptList.do?";
    /** 获取事项列表链接(前缀) */
    public static String itemListApiUrl="http://api.example:8080/jlzwfw/interfaces/getItemList.do?";

    /** 登录接口链接(前缀) */
    public static String loginApiUrl = "http://api.example:8080/jlzwfw/interfaces/jllogin.do?";

    // ==================== 自定义链接配置 ====================
    /** 启动页（闪屏页） */
    public String splashUrl = "http://api.example:8080/jmportal/interfaces/splash.do";

    /** 栏目列表  */
    public String channelCatesUrl = "http://api.example:8080/jmportal/interfaces/chancates.do";

    /** 子栏目列表 */
    public String catesUrl = "http://api.example:8080/jmportal/interfaces/cates.do";

    /** 资讯列表 */
    public String infoListUrl = "http://api.example:8080/jmportal/interfaces/infolist.do";

    /** WCM 列表 */
    public String wcmListUrl = "http://api.example:8080/jlzwfw/interfaces/wcmlist.do";

    /** 资讯详情 */
    public String infoContentUrl = "http://api.example:8080/jmportal/interfaces/infocontent.do";

    /** 首屏 */
    public String firstUrl = "http://api.example:8080/jmportal/interfaces/first.do";

    /** 版本更新 */
    public String versionUrl = "http://api.example:8080/jmportal/interfaces/version.do";

    /** 点赞 */
    public String goodAddUrl = "http://api.example:8080/jmportal/interfaces/goodadd.do";

    /** 资讯数量 */
    public String infoCountUrl = "http://api.example:8080/jmportal/interfaces/infocount.do";

    /** 评论提交 */
    public String commentAddUrl = "http://api.example:8080/jmportal/interfaces/commentadd.do";

    /** 评论列表 */
    public String commentListUrl = "http://api.example:8080/jmportal/interfaces/commentlist.do";

    /** 图片 */
    public String picUrl = "http://api.example:8080/jmportal/interfaces/pic.do";

    /** 博客 */
    public String blogCommentUrl = "http://api.example:8080/jmportal/interfaces/blog_c.do";

    /** 天气 */
    public String weatherUrl = "http://api.example:8080/jmportal/interfaces/weather_new.do";

    /** 城市列表 */
    public String areaUrl = "http://api.example:8080/jmportal/interfaces/area_new.do";

    /** 推送消息 */
    public String pushInfoListUrl = "http://api.example:8080/jmportal/interfaces/pushinfolist.do";

    /** 搜索 */
    public String searchInfoListUrl = "http://api.example:8080/jmportal/interfaces/searchinfolist.do";

    /** 上传头像 */
    public String uploadHeadPicUrl = "http://api.example:8080/jmportal/interfaces/uploadheadpic.do";

    /** 登录 */
    public String loginUrl = "http://api.example:8080/jmportal/interfaces/login.do";

    /** 更新密码 */
    public String updatePasswordUrl = "http://api.example:8080/jmportal/interfaces/updatepass.do";

    /** 注册 */
    public String registerUrl = "http://api.example:8080/jmportal/interfaces/regist.do";

    /** 发送验证码 */
    public String sendCodeUrl = "http://api.example:8080/jmportal/interfaces/sendcode.do";

    /** 定制内容维度 */
    public String bookCatesDimensionUrl = "http://api.example:8080/jmportal/interfaces/bookcatesdimension.do";
    /** 定制内容列表 */
    public String bookCatesListUrl = "http://api.example:8080/jmportal/interfaces/bookcateslist.do";

    /** 我的定制内容列表 */
    public String myBookCatesListUrl = "http://api.example:8080/jmportal/interfaces/mybookcateslist.do";

    /** 我的定制 */
    public String myBookCatesUrl = "http://api.example:8080/jmportal/interfaces/mybookcates.do";

    /** 卡片信息列表 */
    public String cardInfoListUrl = "http://api.example:8080/jmportal/interfaces/cardinfolist.do";

    /** 信息详情 */
    public String infoDetailUrl = "http://api.example:8080/jmportal/interfaces/infodetail.do";

    /** 离线包下载 */
    public String offlineDownloadUrl = "http://api.example:8080/jmportal/interfaces/offlinedownload.do";

    /** 离线包列表 */
    public String offlineListUrl = "http://api.example:8080/jmportal/interfaces/offlinelist.do";

    /** 离线升级 */
    public String offlineUpdateUrl = "http://api.example:8080/jmportal/interfaces/offlineupdate.do";
    /** 电子书栏目列表 */
    public String ebookCatesUrl = "http://cms.example/jmp_3.0/interfaces/ebookcates.do";

    /** 电子书详情 */
    public String ebookDetailUrl = "http://cms.example/jmp_3.0/interfaces/ebookdetail.do";

    /** 上传用户意见反馈 */
    public String uploadFeedUrl = "http://api.example:8080/jmportal/interfaces/feedback/uploadfeed.do";

    /** 查询用户意见反馈 */
    public String feedbackListUrl ="http://api.example:8080/jmportal/interfaces/feedback/list.do";



}
