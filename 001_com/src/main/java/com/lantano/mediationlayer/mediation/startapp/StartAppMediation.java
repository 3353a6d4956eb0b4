package com.lantano.mediationlayer.mediation.startapp;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.adapters.interfaces.DependencyInterface;
import com.lantano.mediationlayer.adapters.interfaces.VersionInterface;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

/**
 * Shared StartApp SDK state for the StartApp mediations.
 */
public enum StartAppMediation implements DependencyInterface, VersionInterface {
    /**
     * Single shared instance; the dispatched flag is common to the banner, interstitial and
     * rewarded mediations.
     */
    INSTANCE;

    public  static final String KEY_APP_ID = "appId";
    private boolean dispatched = false;

    @Override
    public boolean hasDependencies() {
        /**
         * This network doesn't need any external file or library to be linked to build over
         * the Mediation Layer.
         */
        return true;
    }

    @NonNull @Override
    public String getVersion(@NonNull final Context context) {
        // hasDependencies is always true, so this always returns the fixed SDK version.
        return hasDependencies() ? "3.6.8" : "Unresolved dependencies";
    }

    public void init(@NonNull final Activity activity, @NonNull final String appId) {
        // Guards the SDK setup so only the first mediation to call init runs it, until reset
        // clears the flag; later app ids are ignored.
        if(!dispatched) {
            dispatched = true;

            // The splash is disabled before StartAppSDK.init is called.
            StartAppAd.disableSplash();
            StartAppSDK.init(activity, appId, false);
        }
    }

    public void reset() {
        // Any mediation's retry resets the flag for all of them.
        dispatched = false;
    }
}
