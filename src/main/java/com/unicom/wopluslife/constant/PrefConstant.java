package com.unicom.wopluslife.constant;

/**
 * 系统中SharedPreferences常量
 * 
 */
public class PrefConstant {
    // 个人信息
    public static final String PREF_ACCOUNT_INFO_KEY = "pref_account_info_key";
    // 收到反馈回复
    public static final String RECEIVED_FEEDBACK_REPLY = "received_feedback_reply";
    // 用户信息
    public static final String PREF_USER_INFO_KEY = "pref_user_info_key";
    // 第一次进入应用
    public static final String PREF_FIRST_IN_KEY = "pref_first_in_key";
    // 主界面活动信息
    public static final String PREF_MAIN_ACTIVITY_KEY = "pref_main_activity_key";
    // 主界面通用服务信息
    public static final String PREF_MAIN_SERVICE_KEY = "pref_main_service_key";
    // 主界面幻灯片Banner信息
    public static final String PREF_MAIN_BANNER_KEY = "pref_main_banner_key";
    // 主界面第二层通用服务信息
    public static final String PREF_MORE_SERVICE_KEY = "pref_more_service_key";
    // 主界面活动信息更新时间
    public static final String PREF_ACTIVITY_LIST_TIMESTAMP_KEY = "pref_activity_list_timestamp_key";
    // 主界面通用服务信息更新时间
    public static final String PREF_MAIN_TIMESTAMP_KEY = "pref_main_timestamp_key";
    // 附近活动界面活动信息
    public static final String PREF_ACTIVITY_LIST_KEY = "pref_activity_list_key";
    // 附近商家界面活动信息
    public static final String PREF_DISCOVERY_LIST_KEY = "pref_discovery_list_key";
    // 城市选择界面城市列表
    public static final String PREF_CITY_LIST_KEY = "pref_city_list_key";

}
