// Stand-in for the TRTC calling component's TRTCCallingDelegate: what the call service reports.
package com.tencent.liteav.trtccalling.model;

import java.util.List;
import java.util.Map;

public interface TRTCCallingDelegate {
    void onError(int code, String msg);

    void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType);

    void onGroupCallInviteeListUpdate(List<String> userIdList);

    void onUserEnter(String userId);

    void onUserLeave(String userId);

    void onReject(String userId);

    void onNoResp(String userId);

    void onLineBusy(String userId);

    void onCallingCancel();

    void onCallingTimeout();

    void onCallEnd(String roomId, String sponsor);

    void onUserVideoAvailable(String userId, boolean isVideoAvailable);

    void onUserVoiceVolume(Map<String, Integer> volumeMap);

    void onUserAudioAvailable(String userId, boolean isAudioAvailable);
}
