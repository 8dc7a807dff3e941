/*
 * Null or zero-length only. Unlike ExampleUtil.isEmpty, " " is not null here.
 */
package com.tiger.libs.utils;

public class DataCheckUtil {
    public static boolean isNull(String s) {
        return s == null || s.length() == 0;
    }
}
