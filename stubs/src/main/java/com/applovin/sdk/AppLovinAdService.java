package com.applovin.sdk;

import com.lantano.stubs.MainThread;

/**
 * Stand-in for the AppLovin ad service: an ad is received while the SDK is enabled.
 */
public final class AppLovinAdService {

    public static final int NO_FILL = 204;

    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (sdk.isEnabled()) listener.adReceived(new AppLovinAd());
                else listener.failedToReceiveAd(NO_FILL);
            }
        });
    }
}
