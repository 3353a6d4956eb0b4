/*
 * Shared Facebook entry point used by both the banner and the interstitial classes. It holds the
 * config key for the placement id and checks whether the Facebook ads library is present.
 */
package com.lantano.mediationlayer.mediation.facebook;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.adapters.interfaces.DependencyInterface;
import com.lantano.mediationlayer.adapters.interfaces.VersionInterface;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.mediation.base.utils.HasDependencies;

/**
 *  Enum that represent the Facebook Mediation.
 */

public enum  FacebookMediation implements DependencyInterface, VersionInterface{

    INSTANCE;

    /**
     * Config key that both Facebook mediation classes read the placement id from.
     */
    static final String KEY_PLACEMENT_ID = "placementId";

    @Override
    public boolean hasDependencies() {
        return HasDependencies.INSTANCE.check(MediationNames.MEDIATION_FACEBOOK, "com.facebook.ads.BuildConfig");
    }

    /**
     * Gives a fixed version string when the dependency check passes and a fallback text otherwise.
     */
    @NonNull
    @Override
    public String getVersion(@NonNull Context context) {
        return hasDependencies()? "4.24.0" : "Unresolved dependencies";
    }
}
