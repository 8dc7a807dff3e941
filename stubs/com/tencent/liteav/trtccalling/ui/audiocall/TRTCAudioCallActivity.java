// Stand-in for the TRTC calling component's audio call screen: the video call stand-in with the audio call type.
package com.tencent.liteav.trtccalling.ui.audiocall;

import android.content.Context;

import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;

import java.util.List;

public class TRTCAudioCallActivity extends TRTCVideoCallActivity {

    public static void startCallSomeone(Context context, UserInfo selfInfo, List<UserInfo> callUserInfoList) {
        start(context, TRTCAudioCallActivity.class, callUserInfoList.get(0));
    }

    public static void startBeingCall(Context context, UserInfo selfInfo, UserInfo beingCallUserInfo, List<UserInfo> otherInvitingUserInfo) {
        start(context, TRTCAudioCallActivity.class, beingCallUserInfo);
    }

    @Override
    protected String getCallType() {
        return "1";
    }
}
