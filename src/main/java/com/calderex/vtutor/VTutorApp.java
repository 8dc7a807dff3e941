/*
 * Application entry. On process start it publishes itself through instance() and records whichever
 * activity last resumed in MyActivityManager. It then starts the JPush client and loads CacheData
 * from the app context. The stored instance and the current activity are the shared state that
 * other code reads later.
 */
package com.calderex.vtutor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calderex.vtutor.activity.MyActivityManager;
import com.calderex.vtutor.config.CacheData;

import cn.jpush.android.api.JPushInterface;

public class VTutorApp extends Application {
    private static VTutorApp theInstance;

    public static VTutorApp instance() {
        return theInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the rest of onCreate so that code reached from the init calls below can
        // already use instance().
        theInstance = this;

        // 当前显示的界面，来电时从它打开通话界面
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                MyActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        JPushInterface.init(this);

        // Runs last. The tests call onCreate again after writing preferences so that this load
        // picks up a saved session.
        CacheData.instance().load(this);
    }
}
