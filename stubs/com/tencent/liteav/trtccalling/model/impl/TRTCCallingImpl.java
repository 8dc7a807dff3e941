// Stand-in for the TRTC calling component's TRTCCallingImpl: there is no call server here, so login succeeds
// at once and an invitation comes in through onInvited, which hands it to the delegates kept.
package com.tencent.liteav.trtccalling.model.impl;

import android.content.Context;

import com.tencent.liteav.trtccalling.model.TRTCCalling;
import com.tencent.liteav.trtccalling.model.TRTCCallingDelegate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TRTCCallingImpl implements TRTCCalling {
    private static TRTCCallingImpl theInstance;

    private final List<TRTCCallingDelegate> delegates = new CopyOnWriteArrayList<>();

    /**
     * The context is ignored in this stub.
     */
    public static synchronized TRTCCallingImpl sharedInstance(Context context) {
        if (theInstance == null) {
            theInstance = new TRTCCallingImpl();
        }
        return theInstance;
    }

    @Override
    public void login(int sdkAppId, String userId, String userSig, ActionCallBack callback) {
        callback.onSuccess();
    }

    @Override
    public void addDelegate(TRTCCallingDelegate delegate) {
        delegates.add(delegate);
    }

    @Override
    public void removeDelegate(TRTCCallingDelegate delegate) {
        delegates.remove(delegate);
    }

    public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
        for (TRTCCallingDelegate delegate : delegates) {
            delegate.onInvited(sponsor, userIdList, isFromGroup, callType);
        }
    }
}
