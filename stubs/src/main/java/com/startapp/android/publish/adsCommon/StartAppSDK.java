package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.lantano.stubs.MainThread;

/**
 * Stand-in for the StartApp SDK (an ad service, not rebuilt): ads fill once it was initialized
 * with an app id that is not empty.
 */
public final class StartAppSDK {

    private static String appId;

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }

    public static boolean isFilling() {
        return MainThread.filled(appId);
    }
}
