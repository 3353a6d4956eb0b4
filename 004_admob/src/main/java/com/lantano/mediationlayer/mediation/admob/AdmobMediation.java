/*
 * Singleton shared by both AdMob adapters. It checks whether the AdMob SDK is present and reports
 * the installed Google Play services version name.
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
     * Config key under which both adapters look up their ad unit id.
     */
    static final String KEY_ID = "id";

    @Override public boolean hasDependencies() {
        // The availability check uses the same name the adapters return from getName, together
        // with the AdView class name.
        return HasDependencies.INSTANCE.check(MediationNames.MEDIATION_ADMOB, "com.google.android.gms.ads.AdView");
    }

    @NonNull
    @Override public String getVersion(@NonNull Context context) {
        // The package lookup is made only when the dependency check passes; both failure paths
        // return the same text.
        if (hasDependencies()) {
            try {
                // With flags 0 this reads only the installed package's versionName and throws
                // NameNotFoundException when the package is absent.
                return context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "Unresolved dependencies";
            }
        } else {
            return "Unresolved dependencies";
        }
    }
}
