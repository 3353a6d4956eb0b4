/*
 * Provides shared AdMob support for the banner and interstitial wrappers: the config key for the
 * ad unit id, a check that the AdMob classes are present, and the version of the installed Google
 * Play services package.
 */
package com.lantano.mediationlayer.mediation.admob;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.adapters.interfaces.DependencyInterface;
import com.lantano.mediationlayer.adapters.interfaces.VersionInterface;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.mediation.base.utils.HasDependencies;

public enum AdmobMediation implements DependencyInterface, VersionInterface {
    INSTANCE;

    /**
     * Both AdMob wrappers read this config key to get the ad unit id.
     */
    static final String KEY_ID = "id";

    @Override
    public boolean hasDependencies() {
        // Availability is decided by whether the AdView class can be found, checked under the
        // AdMob network id.
        return HasDependencies.INSTANCE.check(MediationNames.MEDIATION_ADMOB, "com.google.android.gms.ads.AdView");
    }

    @Override
    @NonNull
    public String getVersion(@NonNull final Context context) {
        // The version is read from the installed com.google.android.gms package; if the classes
        // are missing or that package is not found, the fallback text is returned.
        if (hasDependencies()) {
            try {
                return context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
            } catch (PackageManager.NameNotFoundException ignored) { }
        }
        return "Unresolved dependencies";
    }
}
