package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.lantano.stubs.MainThread;

/**
 * Stand-in for AppLovin's interstitial: its dialog reports displayed, the playback and hidden.
 */
public final class AppLovinInterstitialAd {

    private AppLovinInterstitialAd() {
    }

    /**
     * The SDK and context go unused in this stub.
     */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener display;
            private AppLovinAdVideoPlaybackListener playback;

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                display = listener;
            }

            // The click listener is dropped, so clicks are never reported, unlike AppLovin, which
            // reports clicks to it.
            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
            }

            @Override
            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
                playback = listener;
            }

            @Override
            public void showAndRender(final AppLovinAd ad) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (display != null) display.adDisplayed(ad);
                        if (playback != null) playback.videoPlaybackBegan(ad);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (playback != null) playback.videoPlaybackEnded(ad, 100, true);
                        if (display != null) display.adHidden(ad);
                    }
                });
            }
        };
    }
}
