/*
 * Checks a file's extension against a list, ignoring case.
 */
package com.tiger.libs.utils;

import java.io.File;

public class FileUtils {

    /**
     * 文件扩展名是否为 types 之一，不分大小写
     */
    public static boolean isFitFileType(String[] types, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Text after the last dot: "a.tar.GZ" gives "GZ", which matches "gz". A name with no dot
        // gives "".
        String extension = dot < 0 ? "" : name.substring(dot + 1);
        for (String type : types) {
            if (type.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }
}
