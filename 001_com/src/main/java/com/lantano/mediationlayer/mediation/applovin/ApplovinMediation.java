/*
 * Holds the single shared AppLovin SDK. init creates and initializes the SDK on its first call,
 * then reports whether it is enabled: at once if it already is, otherwise once after a fixed wait
 * on the main thread. The rewarded wrapper calls init and, on success, builds its ad from
 * getAppLovinSdk.
 */
package com.lantano.mediationlayer.mediation.applovin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.DependencyInterface;
import com.lantano.mediationlayer.adapters.interfaces.VersionInterface;

import java.util.concurrent.TimeUnit;

public enum ApplovinMediation implements DependencyInterface, VersionInterface {
    INSTANCE;

    // Keys for mediation in the {@link Mediation} configuration.
    public static final String KEY_SDK_KEY = "bundle";

    /**
     * Five seconds (5000 ms) is the wait before the second and last check of whether the SDK
     * became enabled.
     */
    private static final long APPLOVIN_DELAY = TimeUnit.SECONDS.toMillis(5);

    private AppLovinSdk appLovinSdk;

    @Override
    public boolean hasDependencies() {
        return true;
    }

    public void init(@NonNull final Activity activity,
                     @NonNull final String sdkKey,
                     @NonNull final MediationAdapter.MediationAdapterListener listener) {
        // The SDK is created only once; later calls reuse it, so an sdkKey passed after the first
        // call has no effect.
        if (appLovinSdk == null) {
            appLovinSdk = AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(), activity);
            appLovinSdk.initializeSdk();
        }
        // There is no callback for Applovin initialization, so the state is checked again after a delay.
        if (!appLovinSdk.isEnabled()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // The SDK is checked once after the delay; a still-disabled SDK is
                        // reported as a failure, with no further checks.
                        listener.onLoad(appLovinSdk.isEnabled());
                    }
                }
            }, APPLOVIN_DELAY);
        } else {
            if (listener != null) {
                listener.onLoad(appLovinSdk.isEnabled());
            }
        }
    }

    public void reset() {

    }

    @NonNull
    @Override
    public String getVersion(@NonNull Context context) {
        return hasDependencies() ? "7.3.0" : "Unresolved dependencies";
    }

    @NonNull
    public AppLovinSdk getAppLovinSdk() {
        return appLovinSdk;
    }
}
