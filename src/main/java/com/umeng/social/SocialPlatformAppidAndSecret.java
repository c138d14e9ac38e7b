/*
 * Holds the app id and secret pairs that SocialShare passes when it builds its WeChat and QQ share
 * handlers.
 */
package com.umeng.social;

/**
 * 各个平台的APPID与APPSECRET
 */
public class SocialPlatformAppidAndSecret {
    //微信
    public static final String WX_APPID = "YOUR_WX_APPID";
    public static final String WX_SECRET = "YOUR_WX_SECRET";
    //QQ
    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String QQ_SECRET = "YOUR_QQ_SECRET";
}
