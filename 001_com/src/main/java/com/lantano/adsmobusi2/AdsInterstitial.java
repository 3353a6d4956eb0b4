/*
 * Loads an interstitial on a worker thread and shows it full screen. load stores the fetched
 * AdInfo, or an empty one on failure, then reports the result. show hands the current AdInfo and
 * listener to AdsInterstitialActivity.
 */
package com.lantano.adsmobusi2;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.io.IOException;

public final class AdsInterstitial extends AbsLantanoAds {

    public AdsInterstitial() {

        // Until setAdConfig or load(config) is called, load() uses this context-free config, which
        // has no user-agent pair.
        this.config = AdConfig.createInterstitial();
    }

    @Override
    public void load(@NonNull final AdConfig config) {

        // A config that fails the interstitial check starts no request and triggers no callback.
        if (PreConditions.checkAdConfig(config, AdType.INTERSTITIAL)) {

            this.config = config;

            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        adInfo = Network.getAds(config);
                    } catch (IllegalArgumentException | IOException ignore) {
                        // A failed load leaves no ad, so the listener hears the failure.
                        adInfo = new AdInfo.Builder().build();
                    }

                    AdsLogger.INSTANCE.d(StringsConstants.DEBUG.LOAD, config.getType(), adInfo.isLoaded());
                    DelegateManager.INSTANCE.notifyOnLoad(listener, config.getType(), adInfo.isLoaded());
                }
            }).start();
        }
    }

    @Override
    public boolean show(@NonNull Activity activity) {

        boolean isActive = false;

        // This returns true only when the activity was launched. adInfo is not cleared afterwards,
        // so isLoaded stays true.
        if (PreConditions.checkActivity(activity) && isLoaded()) {
            AdsInterstitialActivity.start(activity, adInfo, listener);
            isActive = true;
        }

        return isActive;
    }
}
