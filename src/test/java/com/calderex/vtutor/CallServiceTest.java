/*
 * Checks how CallService reacts to call invitations pushed into TRTCCallingImpl: the foreground
 * notification text, and which call screen starts.
 */
package com.calderex.vtutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.tencent.liteav.trtccalling.model.impl.TRTCCallingImpl;
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class CallServiceTest extends AppTest {

    private CallService startService() {
        // Main is started first so that MyActivityManager holds a resumed activity, which, per
        // VTutorApp's comment, incoming calls open the call screen from.
        startMain();
        return Robolectric.buildService(CallService.class).create().get();
    }

    private void invite(int callType) {
        // Inviter t-1 invites s-1. In these tests, call type 2 opens the video screen, 1 the audio
        // screen and 3 nothing.
        TRTCCallingImpl.sharedInstance(app()).onInvited("t-1", Collections.singletonList("s-1"), false, callType);
    }

    private static String text(CallService service) {
        return shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void videoInvitationRingsAndOpensTheVideoCallScreen() {
        CallService service = startService();
        assertEquals("VTutor正在等待接收与云辅导有关的消息", text(service));

        invite(2);
        assertEquals("辅导老师给您发来视频通话，请即时接听", text(service));
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(TRTCVideoCallActivity.class.getName(), call.getComponent().getClassName());
        // The inviter's id reaches the call screen as user_name.
        assertEquals("t-1", call.getStringExtra("user_name"));
    }

    @Test
    public void audioInvitationOpensTheAudioScreenAndOtherTypesOnlyLog() {
        CallService service = startService();
        invite(3);
        // Type 3 starts no screen and leaves the waiting text unchanged.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("VTutor正在等待接收与云辅导有关的消息", text(service));

        invite(1);
        assertEquals("辅导老师给您发来音频通话，请即时接听", text(service));
        assertEquals(TRTCAudioCallActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
