/*
 * Keeps one process-wide AppLovin SDK instance, shared by the rewarded and video adapters in this
 * package. The first init call creates and starts the SDK; later calls reuse it and ignore the key
 * they pass. If the SDK is already enabled, init reports that to the listener at once. Otherwise
 * it checks again after a delay on the main thread and reports whatever state it finds then.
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

    public static final String KEY_SDK_KEY = "bundle";
    /**
     * Five seconds as 5000 milliseconds, the unit Handler.postDelayed expects.
     */
    private static final long APPLOVIN_DELAY = TimeUnit.SECONDS.toMillis(5);

    private AppLovinSdk appLovinSdk;

    @Override
    public boolean hasDependencies() {
        return true;
    }

    @NonNull
    @Override
    public String getVersion(@NonNull Context context) {
        return hasDependencies() ? "7.3.0" : "Unresolved dependencies";
    }

    public void init(@NonNull final Activity activity, @NonNull final String key, @NonNull final MediationAdapter.MediationAdapterListener listener) {

        // Only the first call's key and activity are used to build the SDK.
        if (appLovinSdk == null) {
            appLovinSdk = AppLovinSdk.getInstance(key, new AppLovinSdkSettings(), activity);
            appLovinSdk.initializeSdk();
        }

        // The SDK may still be starting up, so check its state again after a delay
        if (!appLovinSdk.isEnabled()) {
            // The listener runs on the UI thread. It gets a single answer even if the SDK is still
            // disabled after the wait.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoad(appLovinSdk.isEnabled());
                    }
                }
            }, APPLOVIN_DELAY);
        } else if (listener != null) {
            listener.onLoad(appLovinSdk.isEnabled());
        }
    }

    public void reset() {}

    @NonNull
    public AppLovinSdk getAppLovinSdk() {
        return appLovinSdk;
    }
}
