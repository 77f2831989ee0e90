package com.unicom.wopluslife.constant;

/**
 * 常量类
 *
 */
public class ShareConstant
{
    
    // 分享描述符
    public static final String SHARE_DESCRIPTOR = "com.umeng.share";
    // 微信应用的AppID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    // 微信应用的AppSecret
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    // 微信应用的包名称
    public static final String WX_PACKAGE_NAME = "com.tencent.mm";
    // QQ应用的AppID
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    // QQ应用的AppSecret
    public static final String QQ_APP_SECRET = "YOUR_QQ_APP_SECRET";
    // 新浪微博客户端的AppKEY
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    // 新浪微博客户端的AppSecret
    public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";

}
