/*
 * Shows a short toast from any thread by posting to the main looper. It uses
 * AppFileHelper.appContext, so initStroagePath must have run first.
 */
package com.tiger.libs.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UIHelper {

    /**
     * 在主线程显示短提示，用 AppFileHelper.initStroagePath 记下的应用 context
     */
    public static void ToastMessage(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppFileHelper.appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
