/*
 * Keeps one manager per process that owns the AppLovin SDK instance shared by the banner, rewarded
 * and video providers. getInstance creates it lazily. init creates and initialises the SDK once,
 * using the first key given, and the providers then read it through getAppLovinSdk.
 */
package com.garmedex.mediationlayer.providers.applovin;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.providers.base.ProviderManager;

public class ApplovinMediation extends ProviderManager {

    public static final String KEY_SDK_KEY = "sdk_key";
    public static final String ZONE_ID = "zone_id";

    private AppLovinSdk appLovinSdk;

    private static ApplovinMediation sharedInstance = null;

    /**
     * Creates the manager on the first call, and later calls return the same object.
     */
    public static ApplovinMediation getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ApplovinMediation();
        }
        return sharedInstance;
    }

    @NonNull
    @Override
    public String getVersion(@NonNull Context context) {
        // hasDependencies here always returns true, so the SDK version string is what comes back.
        return hasDependencies() ? AppLovinSdk.VERSION : "Unresolved dependencies";
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }

    @Override
    public void setUserConsent(boolean userConsent) {
        AppLovinPrivacySettings.setHasUserConsent(userConsent, GarmeDexMediationObject.INSTANCE.getMediationActivity());
    }

    public void init(@NonNull Activity activity,@NonNull String sdkKey){
        // The null check turns later calls into no-ops, so a different key or activity passed
        // afterwards is ignored.
        if(appLovinSdk == null) {
            AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings();
            appLovinSdkSettings.setVerboseLogging(true);
            appLovinSdk = AppLovinSdk.getInstance(sdkKey, appLovinSdkSettings, activity);
            appLovinSdk.initializeSdk();

        }
    }

    @NonNull
    public AppLovinSdk getAppLovinSdk() {
        // Returns the instance stored by init; each provider calls init at the start of load
        // before reading it.
        return appLovinSdk;
    }
}
