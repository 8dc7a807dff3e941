// Stand-in for utilcode's Utils (the served utilcodex needs androidx, which is not served): the running Application.
package com.blankj.utilcode.util;

import android.app.Application;

public class Utils {

    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
