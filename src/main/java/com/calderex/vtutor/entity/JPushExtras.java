/*
 * Holds the url carried in a push notification's extra JSON.
 */
package com.calderex.vtutor.entity;

public class JPushExtras {
    private String url;

    public String getUrl() {
        return url;
    }
}
