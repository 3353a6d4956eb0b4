/*
 * Singleton holding what the Facebook banner and interstitial adapters share: the config key for
 * the placement id and the checks for the SDK. hasDependencies asks HasDependencies whether the
 * named SDK class is present, and getVersion reports a fixed SDK version only when that check
 * passes.
 */
package com.lantano.mediationlayer.mediation.facebook;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.adapters.interfaces.DependencyInterface;
import com.lantano.mediationlayer.adapters.interfaces.VersionInterface;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.mediation.base.utils.HasDependencies;

public enum FacebookMediation implements DependencyInterface, VersionInterface {
    INSTANCE;

    /**
     * Key looked up in each adapter's config map in init to get the placement id.
     */
    static final String KEY_PLACEMENT_ID = "placementId";

    @Override
    public boolean hasDependencies() {
        return HasDependencies.INSTANCE.check(MediationNames.MEDIATION_FACEBOOK, "com.facebook.ads.BuildConfig");
    }

    @Override
    @NonNull
    public String getVersion(@NonNull Context context) {
        return hasDependencies() ? "4.24.0" : "Unresolved dependencies";
    }
}
