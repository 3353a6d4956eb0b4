/*
 * Shared AdMob manager used by the banner, interstitial and rewarded providers. Each one sets it
 * as its providerManager in setUp and calls init with its configured app id before every load. It
 * asks HasDependencies to check for the AdView class, reports the version of the installed Google
 * Play services package, and turns a consent flag into PERSONALIZED or NON_PERSONALIZED on the
 * mediation activity.
 */
package com.garmedex.mediationlayer.providers.admob;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.ProviderManager;
import com.garmedex.mediationlayer.providers.base.utils.HasDependencies;

public class AdmobMediation extends ProviderManager {
    /**
     * Config keys read by the providers: APP_ID is passed to init, and KEY_ID becomes the ad unit
     * id.
     */
    static final String APP_ID = "appId";
    static final String KEY_ID = "id";
    private static AdmobMediation sharedInstance = null;

    /**
     * Created on the first call and never reset afterwards.
     */
    public static AdmobMediation getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AdmobMediation();
        }
        return sharedInstance;
    }

    @Override
    public boolean hasDependencies() {
        return HasDependencies.INSTANCE.check(MediationNames.MEDIATION_ADMOB, "com.google.android.gms.ads.AdView");
    }

    @NonNull
    @Override
    public String getVersion(@NonNull Context context) {
        // A missing SDK class and a missing Play services package return the same fallback text.
        if (hasDependencies()) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                return pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "Unresolved dependencies";
            }
        }
        return "Unresolved dependencies";
    }

    @Override
    public void setUserConsent(boolean consent) {
        if (consent) {
            // The consent status is stored through the activity the mediation object holds, not
            // one passed in.
            ConsentInformation.getInstance(GarmeDexMediationObject.INSTANCE.getMediationActivity()).setConsentStatus(ConsentStatus.PERSONALIZED);

        } else {
            ConsentInformation.getInstance(GarmeDexMediationObject.INSTANCE.getMediationActivity()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        }

    }

    void init(@NonNull Activity activity, @NonNull String key) {
        // Runs on every provider load, each time with that load's activity and app id.
        MobileAds.initialize(activity, key);

    }

}
