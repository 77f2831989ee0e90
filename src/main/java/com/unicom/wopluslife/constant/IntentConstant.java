/*
 * Names the Intent extra keys, and the request and result codes, used when Activities pass data to
 * each other.
 */
package com.unicom.wopluslife.constant;

/**
 * 在各个Activity之间传递的Intent常量
 *
 */
public class IntentConstant
{
    
    // Intent向WebViewActivity跳转常量
    public static final String INTENT_EXTRA_ACTIVITY_ITEM = "intent_extra_activity_item";
    /**
     * CouponItem, ActivityItem and BannerItem implement Serializable, so such items can be put
     * into an Intent directly as extras.
     */
    public static final String INTENT_EXTRA_COUPON_ITEM = "intent_extra_coupon_item";
    public static final String INTENT_EXTRA_GOODS_ITEM = "intent_extra_goods_item";
    public static final String INTENT_EXTRA_ORDER_ITEM = "intent_extra_order_item";
    public static final String INTENT_EXTRA_EDIT_ITEM = "intent_extra_edit_item";
    public static final String INTENT_EXTRA_BANNER_ITEM = "intent_extra_banner_item";
    public static final String INTENT_EXTRA_DISCOVERY_ITEM = "intent_extra_discovery_item";
    /**
     * Key for a list of goods, as opposed to the single goods item above.
     */
    public static final String INTENT_EXTRA_DISCOVERY_GOODS_LIST = "intent_extra_discovery_goods_list";
    
    // Intent向SettingActivity跳转常量
    public static final String INTENT_EXTRA_REG_FORGET_PWD = "intent_extra_reg_forget_pwd";
    
    // Intent向CityChooseActivity跳转常量
    public static final String INTENT_EXTRA_CITY_CHOOSE_NATIVE = "intent_extra_city_choose_native";
    
    // Intent向MainActivity跳转常量
    public static final String INTENT_EXTRA_PUSH_CONTENT = "intent_extra_push_content";
    /**
     * Key for the index of the MainActivity tab to show.
     */
    public static final String INTENT_EXTRA_MAIN_TAB_INDEX = "intent_extra_main_tab_index";
    /**
     * The three push keys carry separate pieces of a push: its content, a native page and an HTML
     * target.
     */
    public static final String INTENT_EXTRA_PUSH_NATIVE_PAGE = "intent_extra_push_native_page";
    public static final String INTENT_EXTRA_PUSH_HTML = "intent_extra_push_html";
    
    // Intent向WebViewActivity跳转的请求响应码
    public static final int INTENT_TO_WEBVIEW_REQUEST = 1001;
    /**
     * Result code; differs from the request code (1002 versus 1001), so the two values cannot be
     * mixed up when checked.
     */
    public static final int INTENT_TO_WEBVIEW_RESULT = 1002;

}
