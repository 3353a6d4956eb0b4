package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's listener of the same name.
 */
public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
