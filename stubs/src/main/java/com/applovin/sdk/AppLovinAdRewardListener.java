package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's listener of the same name.
 */
public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, java.util.Map response);
    void userOverQuota(AppLovinAd ad, java.util.Map response);
    void userRewardRejected(AppLovinAd ad, java.util.Map response);
    void validationRequestFailed(AppLovinAd ad, int responseCode);
    void userDeclinedToViewAd(AppLovinAd ad);
}
