/*
 * Keeps a foreground service alive so the app can receive incoming tutoring calls while in the
 * background. start launches it (as a foreground service on Android O and later), and onCreate
 * posts the ongoing notification, initialises the IM SDK in the main process and registers a
 * calling delegate on the shared CacheData calling object. When that delegate reports an
 * invitation, it swaps the notification text, plays a ring tone and opens the matching audio or
 * video call screen over the current activity. onDestroy unregisters the delegate and releases the
 * sound player, so start and stop bracket the service's life.
 */
package com.calderex.vtutor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.blankj.utilcode.util.ServiceUtils;
import com.calderex.vtutor.activity.MyActivityManager;
import com.calderex.vtutor.config.CacheData;
import com.calderex.vtutor.config.Constant;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.liteav.trtccalling.model.TRTCCallingDelegate;
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.tiger.libs.utils.LogUtil;

import java.util.List;
import java.util.Map;

public class CallService extends Service {
    /**
     * Shared by every startForeground call, so each new notification replaces the one already
     * shown instead of adding another.
     */
    private final static int NOTIFICATION_ID = 1001;
    /**
     * Holds the SoundPool from the most recent playSound call; null until the first ring.
     */
    private SoundPool mVoicePlayer;

    /**
     * Returns early when the service is already running, so repeated calls neither restart it nor
     * create a second instance.
     */
    public static void start(Context context) {
        if (ServiceUtils.isServiceRunning(CallService.class)) {
            LogUtil.i("CallingService已经在运行中");
            return;
        }
        Intent intent = new Intent(context, CallService.class);
        // On O and later the service must be started through startForegroundService, which obliges
        // it to call startForeground soon after; onCreate does that first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        LogUtil.i("CallingService开始运行");
    }

    /**
     * stopService on a service that is not running has no effect, so this can be called whether or
     * not start was.
     */
    public static void stop(Context context) {
        Intent intent = new Intent(context, CallService.class);
        context.stopService(intent);
        LogUtil.i("CallingService结束运行");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification = createForegroundNotification(getString(R.string.app_name)+"正在等待接收与云辅导有关的消息");
        // Called before any other setup so the foreground deadline set by startForegroundService
        // is met before SDK initialisation begins.
        startForeground(NOTIFICATION_ID, notification);
        // The IM SDK is initialised only in the main process; other processes that create this
        // service skip it but still register the delegate below.
        if (SessionWrapper.isMainProcess(this)) {
            V2TIMSDKConfig config = new V2TIMSDKConfig();
            config.setLogLevel(3);
            V2TIMManager.getInstance().initSDK(this, Constant.IMM_SDKID,
                config, new V2TIMSDKListener() {
                    @Override
                    public void onConnecting() {

                    }

                    @Override
                    public void onConnectSuccess() {

                    }

                    @Override
                    public void onConnectFailed(int error, String errorMsg) {

                    }
                });
        }
        // Registering here works because the delegate field is initialised when the instance is
        // constructed, before onCreate runs.
        CacheData.instance().RTCalling.addDelegate(mTRTCCallingDelegate);
    }

    /**
     * Only onInvited acts; every other callback has an empty body, so call progress, ends and
     * errors are ignored here.
     */
    private TRTCCallingDelegate mTRTCCallingDelegate = new TRTCCallingDelegate() {

        @Override
        public void onError(int errCode, String errMsg) {

        }

        @Override
        public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
            LogUtil.e(String.format("onInvited: sponsor=%s, callType=%d", sponsor, callType));
            // 2: video call, 1: audio call
            if (callType == 2) {
                Notification notification = createForegroundNotification("辅导老师给您发来视频通话，请即时接听");
                // Uses the same ID as the startup notification, so the waiting message is replaced
                // by the call prompt.
                startForeground(NOTIFICATION_ID, notification);
                playSound(R.raw.ring);
                TRTCVideoCallActivity.UserInfo mySelfUserInfo = new TRTCVideoCallActivity.UserInfo();
                mySelfUserInfo.userId = CacheData.instance().getSession().getUser_id();
                // Avatars are left empty and the user ID doubles as the display name for both
                // sides; the sponsor ID identifies the remote caller.
                mySelfUserInfo.userAvatar = "";
                mySelfUserInfo.userName = CacheData.instance().getSession().getUser_id();
                TRTCVideoCallActivity.UserInfo remoterUserInfo = new TRTCVideoCallActivity.UserInfo();
                remoterUserInfo.userId = sponsor;
                remoterUserInfo.userAvatar = "";
                remoterUserInfo.userName = sponsor;
                // The call screen is launched from whatever activity MyActivityManager reports as
                // current.
                TRTCVideoCallActivity.startBeingCall(MyActivityManager.getInstance().getCurrentActivity(), mySelfUserInfo, remoterUserInfo, null);
            } else if (callType == 1) {
                Notification notification = createForegroundNotification("辅导老师给您发来音频通话，请即时接听");
                CallService.this.startForeground(NOTIFICATION_ID, notification);
                playSound(R.raw.ring);
                TRTCAudioCallActivity.UserInfo mySelfUserInfo = new TRTCAudioCallActivity.UserInfo();
                mySelfUserInfo.userId = CacheData.instance().getSession().getUser_id();
                mySelfUserInfo.userAvatar = "";
                mySelfUserInfo.userName = CacheData.instance().getSession().getUser_id();
                TRTCAudioCallActivity.UserInfo remoterUserInfo = new TRTCAudioCallActivity.UserInfo();
                remoterUserInfo.userId = sponsor;
                remoterUserInfo.userAvatar = "";
                remoterUserInfo.userName = sponsor;
                TRTCAudioCallActivity.startBeingCall(MyActivityManager.getInstance().getCurrentActivity(), mySelfUserInfo, remoterUserInfo, null);
            }
        }

        @Override
        public void onGroupCallInviteeListUpdate(List<String> userIdList) {

        }

        @Override
        public void onUserEnter(String userId) {

        }

        @Override
        public void onUserLeave(String userId) {

        }

        @Override
        public void onReject(String userId) {

        }

        @Override
        public void onNoResp(String userId) {

        }

        @Override
        public void onLineBusy(String userId) {

        }

        @Override
        public void onCallingCancel() {

        }

        @Override
        public void onCallingTimeout() {

        }

        @Override
        public void onCallEnd(String roomId, String sponsor) {

        }

        @Override
        public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {

        }

        @Override
        public void onUserVoiceVolume(Map<String, Integer> volumeMap) {

        }

        @Override
        public void onUserAudioAvailable(String userId, boolean isVideoAvailable) {

        }

        // A new SoundPool is built on each call; the previous one is released first, and the last
        // one in onDestroy.
        public void playSound(final int resourceId) {
            if (mVoicePlayer != null) {
                mVoicePlayer.release();
            }
            // SoundPool.Builder exists from Lollipop; older releases use the constructor form,
            // also limited to one stream.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder poolBuilder = new SoundPool.Builder();
                //传入音频数量，这里我们只需要一个音频流
                poolBuilder.setMaxStreams(1);
                //AudioAttributes是一个封装音频各种属性的方法
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                //设置音频流的合适属性
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                //加载一个AudioAttributes
                poolBuilder.setAudioAttributes(attrBuilder.build());
                mVoicePlayer = poolBuilder.build();
            } else {
                //当前版本兼容的案发
                mVoicePlayer = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
            }
            //加载指定音频
            mVoicePlayer.load(VTutorApp.instance().getApplicationContext(), resourceId, 1);
            // 等待音频资源加载完成
            mVoicePlayer.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                // Fires once the ring has loaded; plays it once (loop 0) at full left and right
                // volume, priority 0 and normal rate.
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // 资源加载完成，直接播放
                    soundPool.play(1, 1, 1, 0, 0, 1);
                }
            });
        }
    };

    public CallService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only used as a started service; any attempt to bind to it gets this
        // exception.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * 创建进程服务需要提升优先级的通知栏，保证进程不会因为系统内存不足而被结束
     *
     * @return 创建的通知栏
     */
    private Notification createForegroundNotification(String notifyStr) {
        // May be null, which the channel branch guards against; the channel is then not created.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel ID must match the one passed to NotificationCompat.Builder below;
            // creating a channel whose ID already exists leaves a single channel, so this can run
            // for every notification.
            NotificationChannel notificationChannel = new NotificationChannel("notification_channel_id_01", "TRTC Foreground Service Notification",
                NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Channel description");
            // Pattern alternates off and on times in milliseconds: start at once, vibrate 1 s,
            // pause 0.5 s, vibrate 1 s.
            notificationChannel.setVibrationPattern(new long[]{0L, 1000L, 500L, 1000L});
            notificationChannel.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // Tapping the notification opens the app's launcher activity.
        Intent launchIntent = VTutorApp.instance().getApplicationContext().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same PendingIntent,
        // updating its extras rather than creating another.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(VTutorApp.instance().getApplicationContext(), 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(this, "notification_channel_id_01")
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(notifyStr)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setContentIntent(resultPendingIntent)
            .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The calling object is checked before removal so teardown does not throw when it is null.
        if (CacheData.instance().RTCalling != null) {
            CacheData.instance().RTCalling.removeDelegate(mTRTCCallingDelegate);
        }
        // Releases the last pool created by playSound.
        if (mVoicePlayer != null) {
            mVoicePlayer.release();
        }
    }
}
