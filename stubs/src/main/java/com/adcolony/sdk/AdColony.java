package com.adcolony.sdk;

import android.content.Context;

import com.lantano.stubs.MainThread;

/**
 * Stand-in for the AdColony SDK (an ad service, not rebuilt): a request is filled once the SDK was
 * configured with an app id and the zone id is not empty.
 */
public final class AdColony {

    private static String appId;

    private AdColony() {
    }

    /**
     * Context, options and zone ids are ignored here, so any non-empty zone fills, unlike
     * AdColony.
     */
    public static void configure(Context context, AdColonyAppOptions options, String appId, String... zoneIds) {
        AdColony.appId = appId;
    }

    public static void requestInterstitial(String zone, AdColonyInterstitialListener listener) {
        requestInterstitial(zone, listener, new AdColonyAdOptions());
    }

    public static void requestInterstitial(final String zone, final AdColonyInterstitialListener listener,
                                           AdColonyAdOptions options) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (MainThread.filled(appId) && MainThread.filled(zone)) {
                    listener.onRequestFilled(new AdColonyInterstitial(listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone());
                }
            }
        });
    }
}
