// Stand-in for the TRTC calling component's video call screen (camera and renderer can't run here): shows the other
// party's name and a hang-up button, which reports the call to WebProActivityCallEndDeleate and closes.
// TRTCAudioCallActivity is the same screen with the audio call type.
package com.tencent.liteav.trtccalling.ui.videocall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.liteav.trtccalling.model.TRTCCallRecordDelegate;

import java.util.List;
import java.util.Random;

public class TRTCVideoCallActivity extends Activity {
    public static TRTCCallRecordDelegate WebProActivityCallEndDeleate;

    private String roomId;

    public static class UserInfo {
        public String userId;
        public String userAvatar;
        public String userName;
    }

    public static void startCallSomeone(Context context, UserInfo selfInfo, List<UserInfo> callUserInfoList) {
        // Only the first callee's name reaches the screen, and selfInfo and any other listed users
        // are ignored, unlike the component's real screen, which passes the whole callee list on
        // to start the call.
        start(context, TRTCVideoCallActivity.class, callUserInfoList.get(0));
    }

    public static void startBeingCall(Context context, UserInfo selfInfo, UserInfo beingCallUserInfo, List<UserInfo> otherInvitingUserInfo) {
        start(context, TRTCVideoCallActivity.class, beingCallUserInfo);
    }

    protected static void start(Context context, Class<? extends TRTCVideoCallActivity> screen, UserInfo other) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("user_name", other.userName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 1: audio call, 2: video call
     */
    protected String getCallType() {
        return "2";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(getIntent().getStringExtra("user_name"));
        name.setTextSize(24);
        layout.addView(name);
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebProActivityCallEndDeleate != null) {
                    WebProActivityCallEndDeleate.onTRTCCallRecord(getCallType(), roomId);
                }
                finish();
            }
        });
        layout.addView(hangUp);
        setContentView(layout);
    }
}
