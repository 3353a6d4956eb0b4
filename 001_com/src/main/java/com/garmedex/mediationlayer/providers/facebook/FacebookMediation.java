package com.garmedex.mediationlayer.providers.facebook;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.ads.AudienceNetworkAds;
import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.ProviderManager;
import com.garmedex.mediationlayer.providers.base.utils.HasDependencies;

/**
 * A mediation of Facebook Ads
 */
public class FacebookMediation extends ProviderManager
        implements DependencyInterface, VersionInterface {

    /**
     * Config key holding the placement passed to every Facebook ad object.
     */
    static final String KEY_PLACEMENT_ID = "placementId";
    /** Instance of this mediation provider*/
    private static FacebookMediation sharedInstance;
    /** track if the SDK initialization was already dispatched*/
    private boolean dispatched = false;

    /**
     * Lazy singleton with no locking, so it must be called from a single thread, such as the UI
     * thread.
     */
    public static FacebookMediation getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new FacebookMediation();
        }
        return sharedInstance;
    }

    /**
     * The flag is set before initialising, so a second call never initialises again, even when the
     * first call skipped it.
     */
    public void init(final Activity activity) {
        if (!dispatched) {
            dispatched = true;
            // Initialisation is skipped inside the SDK's own ad process.
            if (!AudienceNetworkAds.isInAdsProcess(activity)) {
                AudienceNetworkAds.initialize(activity);
            }
        }
    }

    /**
     * Check if provider has dependencies
     *
     * @return true (exists ) or false (not exists)
     */
    @Override
    public boolean hasDependencies() {
        // Dependencies count as present only when the SDK's BuildConfig class can be found under
        // the Facebook provider id.
        return HasDependencies.INSTANCE.check(MediationNames.MEDIATION_FACEBOOK,
                "com.facebook.ads.BuildConfig");
    }

    /**
     * Get Version this provider
     *
     * @return the current version
     */
    @NonNull
    @Override
    public String getVersion(@NonNull final Context context) {
        // Reports a fixed SDK version string only when the SDK is present.
        return hasDependencies() ? "5.5.0" : "Unresolved dependencies";
    }

    /**
     * Define if the user consents
     */
    @Override
    public void setUserConsent(boolean isUserConsent) {
        //do nothing
    }
}
