/*
 * Handles three push broadcast kinds and logs every action. A custom message becomes an in-app
 * broadcast for MainActivity. A received notification asks CacheData to query badges. An opened
 * notification starts WebProActivity with the push extras. Any other action is only logged.
 */
package com.calderex.vtutor.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calderex.vtutor.activity.MainActivity;
import com.calderex.vtutor.activity.WebProActivity;
import com.calderex.vtutor.config.CacheData;
import com.tiger.libs.utils.LogUtil;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送服务的广播：自定义消息、通知到达、通知被点开
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.i("MyReceiver", String.valueOf(intent.getAction()));
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 自定义消息只在主界面在前台时提示
            if (MainActivity.isForeground) {
                // The message text is always copied. Extras are added only when they hold
                // non-blank text, e.g. {"k":1} in the tests.
                Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
                msgIntent.putExtra(MainActivity.KEY_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE));
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                if (!ExampleUtil.isEmpty(extras)) {
                    msgIntent.putExtra(MainActivity.KEY_EXTRAS, extras);
                }
                // Delivered later on the main thread through LocalBroadcastManager, so this
                // onReceive returns before MainActivity handles it.
                LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // 收到通知，马上查询角标
            CacheData.instance().notifyChanged(CacheData.NOTIFICATION_QUERY_BADGES);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // 打开通知，用 WebProActivity 打开通知附带的 url
            Intent i = new Intent(context, WebProActivity.class);
            // All extras are passed on, including the extra JSON with the url that the page opens.
            i.putExtras(bundle);
            // Needed because the receiver's context is not an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
