package com.unicom.wopluslife.constant;

/**
 * 系统中常量
 * 
 */
public class Constant {

    // 魔客活动图片比例
    public static final double ACT_IMAGE_RATIO = 2.5d;
    // 广告条图片比例
    public static final double ADV_BANNER_IMAGE_RATIO = 2.5d;
    // 当前是否使用Https+SSL
    public static final boolean USE_HTTPS_SSL = false;
    // 上拉控件加载延时时间
    public static final long PULL_TO_REFRESH_DELAY = 1000L;
    // 图片临时目录
    public static final String TEMP_FILE_PATH = "/WoPlusLife/temp";
    // 默认的头像名称
    public static final String DEFAULT_ASSETS_USER_PHOTO_NAME = "image/user.png";
    // SDCARD中的头像名称
    public static final String DEFAULT_SD_USER_PHOTO_NAME = "user.png";
    // 头像裁剪后的名称
    public static final String USER_PHOTO_CROP_NAME = "user.png";
    // 登陆后返回的用户Session Id
    public static final String USER_SESSION_ID_KEY = "user_session_id_key";
    // 登陆后返回的用户名称
    public static final String USER_NAME_KEY = "user_name_key";
    // 登陆后返回的用户手机号
    public static final String USER_MOBILE_KEY = "user_mobile_key";
    // 登陆后返回的用户等级
    public static final String USER_LEVEL_KEY = "user_level_key";
    // 登陆后返回的用户头像
    public static final String USER_PORTRAIT_KEY = "user_portrait_key";
    // 登陆后返回的用户性别
    public static final String USER_GENDER_KEY = "user_gender_key";
    // 登陆后返回的用户签名
    public static final String USER_SIGNATURE_KEY = "user_signature_key";
    // 定位/修改后的城市Id
    public static final String USER_AREA_ID_KEY = "user_area_id_key";
    // 定位得到的城市Id
    public static final String USER_REAL_AREA_ID_KEY = "user_real_area_id_key";
    // 选择/定位当前城市名称
    public static final String USER_CUR_CITY_NAME_KEY = "user_cur_city_name_key";
    // 定位的当前城市
    public static final String USER_REAL_CUR_CITY_NAME_KEY = "user_real_cur_city_name_key";
    // 登陆后返回的Cookie
    public static final String USER_LOGIN_COOKIE_KEY = "user_login_cookie_key";
    // 手机登陆时保存的用户密码/token
    public static final String USER_PWD_KEY = "user_pwd_key";
    // 手机登陆时保存的用户帐号
    public static final String USER_ACCOUNT_KEY = "user_account_key";
    // 用户是否自动登陆
    public static final String USER_AUTO_LOGIN_KEY = "user_auto_login_key";
    // 内嵌城市列表数据
    public static final String CITY_JSON_PATH = "json/regions.json";

}
