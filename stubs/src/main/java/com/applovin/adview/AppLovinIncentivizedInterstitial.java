package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.lantano.stubs.MainThread;

import java.util.HashMap;

/**
 * Stand-in for AppLovin's rewarded video: preloads through the SDK's ad service; a show reports
 * displayed, the playback, the verified reward and hidden.
 */
public final class AppLovinIncentivizedInterstitial {

    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                listener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                ad = null;
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * Context and click listener are ignored, and every show ends fully watched with a verified
     * reward; the AppLovin SDK plays a real video and can instead report partial playback, a
     * rejected reward or a declined view.
     */
    public void show(Context context, final AppLovinAdRewardListener reward,
                     final AppLovinAdVideoPlaybackListener playback,
                     final AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        final AppLovinAd shown = ad;
        if (shown == null) return;
        ad = null;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                display.adDisplayed(shown);
                playback.videoPlaybackBegan(shown);
            }
        }, new Runnable() {
            @Override
            public void run() {
                playback.videoPlaybackEnded(shown, 100, true);
                reward.userRewardVerified(shown, new HashMap<String, String>());
                display.adHidden(shown);
            }
        });
    }
}
