// Stand-in for the TRTC calling component's TRTCCalling (the audio and video call service: server, camera and renderer).
package com.tencent.liteav.trtccalling.model;

public interface TRTCCalling {

    void login(int sdkAppId, String userId, String userSig, ActionCallBack callback);

    void addDelegate(TRTCCallingDelegate delegate);

    void removeDelegate(TRTCCallingDelegate delegate);

    interface ActionCallBack {
        void onError(int code, String msg);

        void onSuccess();
    }
}
