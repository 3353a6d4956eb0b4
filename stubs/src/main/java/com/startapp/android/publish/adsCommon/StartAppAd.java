package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.lantano.stubs.MainThread;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Stand-in for a StartApp interstitial or rewarded video: a show reports displayed, then hidden.
 */
public class StartAppAd extends Ad {

    public enum AdMode { AUTOMATIC, FULLPAGE, OFFERWALL, REWARDED_VIDEO, VIDEO }

    private static boolean splash = true;
    private boolean loaded;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
        splash = false;
    }

    public void loadAd(AdEventListener listener) {
        loadAd(AdMode.AUTOMATIC, listener);
    }

    public void loadAd(AdMode mode, final AdEventListener listener) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                loaded = StartAppSDK.isFilling();
                if (loaded) listener.onReceiveAd(StartAppAd.this);
                else listener.onFailedToReceiveAd(StartAppAd.this);
            }
        });
    }

    public boolean showAd(final AdDisplayListener listener) {
        if (!loaded) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.adNotDisplayed(StartAppAd.this);
                }
            });
            return false;
        }
        loaded = false;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(StartAppAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.adHidden(StartAppAd.this);
            }
        });
        return true;
    }
}
