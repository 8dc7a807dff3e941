/*
 * Static app-wide settings: chat key, paging defaults, provider name, WeChat app id and IM SDK id,
 * all mutable at run time.
 */
package com.calderex.vtutor.config;

public class Constant {
    public static String CHAT_INFO = "chat_info";

    //分页
    public static int pageNo = 1;
    public static int pageSize = 20;
    public static Boolean isRefresh = false;

    public static String PROVIDER = "com.calderex.vtutor";

    //微信APPID
    public static String WX_APPID = "YOUR_WX_APPID";

    public static int IMM_SDKID = 0;
}
