package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's listener of the same name.
 */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);
    void failedToReceiveAd(int errorCode);
}
