/*
 * Converts a path to a file Uri only when the file exists at call time, else returns null.
 */
package com.tiger.libs.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtil {

    /**
     * 已存在的文件的 Uri，否则为 null
     */
    public static Uri getUriFromPath(Context context, String path) {
        File file = new File(path);
        return file.exists() ? Uri.fromFile(file) : null;
    }
}
