/*
 * Shared singleton that gathers one AdColony zone ID per ad type and configures the AdColony SDK
 * with all of them in a single call. Adapters call setup with their zone during setUp and init on
 * each load; because dispatched blocks repeat calls, zones registered after the first init are not
 * passed to the SDK until reset clears the flag.
 */
package com.garmedex.mediationlayer.providers.adcolony;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.providers.base.ProviderManager;

import java.util.HashMap;
import java.util.Map;

public class AdColonyMediation extends ProviderManager {

    // region Constants

    public static final String KEY_APP_ID = "appId";
    public static final String KEY_ID = "id";
    public static final String KEY_PARAMS_CONFIRMATION_DIALOG = "confirmationDialog";
    public static final String KEY_PARAMS_RESULT_DIALOG = "resultDialog";

    // region Singleton

    private static AdColonyMediation sharedInstance;

    // region Variables

    private final Map<MediationType, String> ids = new HashMap<>();
    /**
     * Set by the first init, so AdColony.configure runs once per reset cycle.
     */
    private boolean dispatched = false;

    // region Getters

    public static AdColonyMediation getInstance() {
        if (sharedInstance == null)
            sharedInstance = new AdColonyMediation();
        return sharedInstance;
    }

    @NonNull
    @Override
    public String getVersion(@NonNull Context context) {
        return hasDependencies() ? "3.3.11" : "Unresolved dependencies";
    }

    public void setup(@NonNull MediationType mediationType, @NonNull String id) {
        // A later call for the same type replaces its zone, so at most one zone per MediationType
        // reaches configure.
        ids.put(mediationType, id);
    }

    public void init(@NonNull final Activity activity, @NonNull String appId, boolean consent) {
        if (!dispatched) {
            dispatched = true;
            // Consent is sent as the string "1" or "0", and GDPR is marked required only when
            // GarmeDexMediationObject says it applies.
            AdColony.configure(activity, new AdColonyAppOptions().setGDPRConsentString(consent ? "1" : "0").setGDPRRequired(GarmeDexMediationObject.INSTANCE.isGdprApply()), appId, ids.values().toArray(new String[ids.values().size()]));
        }
    }

    @Override
    public void setUserConsent(boolean userConsent) {
        AdColony.setAppOptions(new AdColonyAppOptions().setGDPRConsentString(userConsent ? "1" : "0").setGDPRRequired(GarmeDexMediationObject.INSTANCE.isGdprApply()));
    }

    public void reset() {
        dispatched = false;
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }
}
