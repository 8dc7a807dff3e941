/*
 * One entry of a params list; values stay strings even when numeric, like "3".
 */
package com.calderex.vtutor.entity;

public class NameValuePair {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
