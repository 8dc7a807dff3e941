/*
 * Stores the application context and creates cache and pic folders under the app's external files
 * directory. initStroagePath must run first, or the getters return null and UIHelper has no
 * context.
 */
package com.tiger.libs.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用自己的缓存目录和图片目录
 */
public class AppFileHelper {
    static Context appContext;
    private static String appCachePath;
    private static String appPicPath;

    public static void initStroagePath(Context context) {
        appContext = context.getApplicationContext();
        File root = context.getExternalFilesDir(null);
        appCachePath = makeDir(new File(root, "cache"));
        appPicPath = makeDir(new File(root, "pic"));
    }

    private static String makeDir(File dir) {
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getAppCachePath() {
        return appCachePath;
    }

    public static String getAppPicPath() {
        return appPicPath;
    }
}
