/*
 * Process-wide holder of the most recently resumed activity, kept behind a WeakReference so it
 * never keeps a finished screen alive.
 */
package com.calderex.vtutor.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class MyActivityManager {
    private static MyActivityManager theInstance = new MyActivityManager();

    private WeakReference<Activity> currentActivity;

    public static MyActivityManager getInstance() {
        return theInstance;
    }

    public Activity getCurrentActivity() {
        // Null before the first resume or once the activity is collected. Nothing clears it on
        // pause, so a paused screen stays current until another one resumes.
        return currentActivity != null ? currentActivity.get() : null;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
