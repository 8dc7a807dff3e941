/*
 * In-process publish/subscribe for intents. Receivers register with a filter in an
 * insertion-ordered map. sendBroadcast matches the intent against each filter and posts onReceive
 * to the main looper, so delivery happens on the main thread and, when sent from the main thread,
 * only after sendBroadcast returns. There is one instance per process, built from the application
 * context.
 */
package com.calderex.vtutor.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 进程内广播，只在本应用内传递，接收者在主线程收到
 */
public class LocalBroadcastManager {
    private static LocalBroadcastManager theInstance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by receiver, so registering the same receiver twice replaces its filter instead of
     * delivering twice.
     */
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    private LocalBroadcastManager(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (theInstance == null) {
            theInstance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return theInstance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    public synchronized boolean sendBroadcast(final Intent intent) {
        boolean matched = false;
        for (final Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
            // Negative results are IntentFilter's no-match codes; zero or positive means a match.
            if (entry.getValue().match(context.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
                matched = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        entry.getKey().onReceive(context, intent);
                    }
                });
            }
        }
        // True if at least one filter matched, even though no receiver has run yet.
        return matched;
    }
}
