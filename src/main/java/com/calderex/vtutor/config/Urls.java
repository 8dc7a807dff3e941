/*
 * Constants for the update-check URL and the app server domain.
 */
package com.calderex.vtutor.config;

public class Urls {
    //检查更新
    public static final String UPDATE_CHECK = "";

    //域名
    public static final String URL_DOMAIN = "http://app-server.example";

}
