package com.google.android.gms.ads;

import android.content.Context;

import com.lantano.stubs.MainThread;

/**
 * Stand-in for the Google Mobile Ads interstitial: filled when it has an ad unit id; a show
 * reports opened, then closed.
 */
public final class InterstitialAd {

    private AdListener adListener = new AdListener() {
    };
    private String adUnitId = "";
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The request and its test devices are ignored; fill depends only on the ad unit id as checked
     * by MainThread.filled.
     */
    public void loadAd(AdRequest request) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                loaded = MainThread.filled(adUnitId);
                if (loaded) adListener.onAdLoaded();
                else adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdOpened();
            }
        }, new Runnable() {
            @Override
            public void run() {
                adListener.onAdClosed();
            }
        });
    }
}
