// Stand-in for the TRTC calling component's TRTCCallRecordDelegate: told of a call when it ends.
package com.tencent.liteav.trtccalling.model;

public interface TRTCCallRecordDelegate {
    void onTRTCCallRecord(String callType, String roomId);
}
