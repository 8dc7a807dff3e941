// Stand-in for the Tencent IM SDK's V2TIMManager: no IM server is reached here; initSDK only logs.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.util.Log;

public class V2TIMManager {
    private static final V2TIMManager theInstance = new V2TIMManager();

    public static V2TIMManager getInstance() {
        return theInstance;
    }

    /**
     * Unlike the IM SDK, this never connects or calls the listener and always returns true.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        Log.i("V2TIMManager", "initSDK " + sdkAppID);
        return true;
    }
}
