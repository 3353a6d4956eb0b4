/*
 * Keeps the fully qualified class names of the ad network integrations as string constants, each
 * built by appending a sub-package and class name to one shared prefix. Four private arrays group
 * the names by ad format and are handed out through static getters, while getInterVideoClazzes
 * merges two of them into a new array. The package-private MAIN_ constants give one entry class
 * per network, and MediationNames reads them from the same package when it turns an int id into a
 * class name. Only strings are held here; nothing in this class loads or checks the named classes.
 */
package com.lantano.mediationlayer.mediation.base;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the fully qualified class names of every mediation, grouped by ad type,
 * plus the main class of each ad system.
 */
@SuppressWarnings({"WeakerAccess"})
public final class ClazzesMediation {

    // Every name below is this prefix plus a suffix, so appending ".admob.AdmobBannerMediation"
    // yields "com.lantano.mediationlayer.mediation.admob.AdmobBannerMediation"; changing the
    // prefix moves every constant in this class at once.
    public static final String PACKAGE_MEDIATION_PREFIX = "com.lantano.mediationlayer.mediation";

    //<editor-fold desc="String[] Ad types clazzes">
    private static final String[] BANNER = {
            PACKAGE_MEDIATION_PREFIX +".admob.AdmobBannerMediation",
            PACKAGE_MEDIATION_PREFIX +".lantano.LantanoGeneralBannerMediation",
            PACKAGE_MEDIATION_PREFIX +".facebook.FacebookBannerMediation",
            PACKAGE_MEDIATION_PREFIX +".lantano.LantanoCrossBannerMediation",
            PACKAGE_MEDIATION_PREFIX +".lantano.LantanoCustomBannerMediation",
            PACKAGE_MEDIATION_PREFIX +".inmobi.InmobiBannerMediation",
            PACKAGE_MEDIATION_PREFIX +".startapp.StartAppBannerMediation",
            PACKAGE_MEDIATION_PREFIX +".mopub.MopubBannerMediation"
    };

    // Ten interstitial entries; the trailing comma after the last one is allowed in a Java array
    // initializer and adds no empty element.
    private static final String[] INTERSTITIAL = {
            PACKAGE_MEDIATION_PREFIX +".admob.AdmobInterstitialMediation",
            PACKAGE_MEDIATION_PREFIX +".lantano.LantanoGeneralInterstitialMediation",
            PACKAGE_MEDIATION_PREFIX +".facebook.FacebookInterstitialMediation",
            PACKAGE_MEDIATION_PREFIX +".lantano.LantanoCrossInterstitialMediation",
            PACKAGE_MEDIATION_PREFIX +".lantano.LantanoCustomInterstitialMediation",
            PACKAGE_MEDIATION_PREFIX +".inmobi.InmobiInterstitialMediation",
            PACKAGE_MEDIATION_PREFIX +".startapp.StartAppInterstitialMediation",
            PACKAGE_MEDIATION_PREFIX +".mobvista.MobvistaInterstitialMediation",
            PACKAGE_MEDIATION_PREFIX +".mopub.MopubInterstitialMediation",
            PACKAGE_MEDIATION_PREFIX +".ironsource.IronsourceInterstitialMediation",
    };

    // Several networks here also appear in VIDEO but under a different class name, for example
    // AdColonyRewardedMediation against AdColonyVideoMediation, so no string is shared between the
    // two arrays.
    private static final String[] REWARDED = {
            PACKAGE_MEDIATION_PREFIX +".adcolony.AdColonyRewardedMediation",
            PACKAGE_MEDIATION_PREFIX +".unityads.UnityAdsRewardedMediation",
            PACKAGE_MEDIATION_PREFIX +".vungle.VungleRewardedMediation",
            PACKAGE_MEDIATION_PREFIX +".chartboost.ChartboostRewardedMediation",
            PACKAGE_MEDIATION_PREFIX +".applovin.ApplovinRewardedMediation",
            PACKAGE_MEDIATION_PREFIX +".inmobi.InmobiRewardedMediation",
            PACKAGE_MEDIATION_PREFIX +".startapp.StartAppRewardedMediation",
            PACKAGE_MEDIATION_PREFIX +".hyprmx.HyprmxRewardedMediation",
            PACKAGE_MEDIATION_PREFIX +".mobvista.MobvistaRewardedMediation",
            PACKAGE_MEDIATION_PREFIX +".ironsource.IronsourceRewardedMediation",
    };

    // Seven video entries, which getInterVideoClazzes appends after INTERSTITIAL.
    private static final String[] VIDEO = {
            PACKAGE_MEDIATION_PREFIX +".adcolony.AdColonyVideoMediation",
            PACKAGE_MEDIATION_PREFIX +".unityads.UnityAdsVideoMediation",
            PACKAGE_MEDIATION_PREFIX +".vungle.VungleVideoMediation",
            PACKAGE_MEDIATION_PREFIX +".chartboost.ChartboostVideoMediation",
            PACKAGE_MEDIATION_PREFIX +".applovin.ApplovinVideoMediation",
            PACKAGE_MEDIATION_PREFIX +".lantano.LantanoCrossVideoMediation",
            PACKAGE_MEDIATION_PREFIX +".lantano.LantanoCustomVideoMediation",
    };

    @NonNull
    public static String[] getBannerClazzes() {
        // Returns the shared array itself rather than a copy, so every caller gets the same
        // instance and writing into it would change the list for all later callers; the same holds
        // for the three getters below.
        return BANNER;
    }

    @NonNull
    public static String[] getInterstitialClazzes() {
        return INTERSTITIAL;
    }

    @NonNull
    public static String[] getRewardedClazzes() {
        return REWARDED;
    }

    @NonNull
    public static String[] getVideoClazzes() {
        return VIDEO;
    }

    @NonNull
    public static String[] getInterVideoClazzes() {
        // A new list is filled on each call, interstitial names first and video names after, so
        // the result holds 10 + 7 = 17 names in that order; entries are not deduplicated, and
        // unlike the other getters the caller owns the returned array.
        List<String> both = new ArrayList<>();
        Collections.addAll(both, INTERSTITIAL);
        Collections.addAll(both, VIDEO);
        return both.toArray(new String[both.size()]);
    }
    //</editor-fold>

    //<editor-fold desc="Strings Class Mediation">
    public static final String MAIN_LANTANO = PACKAGE_MEDIATION_PREFIX +".lantano.NoLantanoMediation";

    // Package-private, unlike MAIN_LANTANO above, so only classes in this package such as
    // MediationNames read them; the deprecated id in MediationNames has no matching constant here.
    static final String MAIN_ADMOB = PACKAGE_MEDIATION_PREFIX +".admob.AdmobMediation";
    static final String MAIN_ADCOLONY = PACKAGE_MEDIATION_PREFIX +".adcolony.AdColonyMediation";
    static final String MAIN_UNITYADS = PACKAGE_MEDIATION_PREFIX +".unityads.UnityAdsMediation";
    static final String MAIN_VUNGLE = PACKAGE_MEDIATION_PREFIX +".vungle.VungleMediation";
    static final String MAIN_APPLOVIN = PACKAGE_MEDIATION_PREFIX +".applovin.ApplovinMediation";
    static final String MAIN_CHARTBOOST = PACKAGE_MEDIATION_PREFIX +".chartboost.ChartboostMediation";
    static final String MAIN_FACEBOOK = PACKAGE_MEDIATION_PREFIX +".facebook.FacebookMediation";
    static final String MAIN_INMOBI = PACKAGE_MEDIATION_PREFIX +".inmobi.InmobiMediation";
    static final String MAIN_STARTAPP = PACKAGE_MEDIATION_PREFIX +".startapp.StartAppMediation";
    static final String MAIN_MOBVISTA = PACKAGE_MEDIATION_PREFIX +".mobvista.MobvistaMediation";
    static final String MAIN_HYPRMX = PACKAGE_MEDIATION_PREFIX +".hyprmx.HyprmxMediation";
    static final String MAIN_MOPUB = PACKAGE_MEDIATION_PREFIX +".mopub.MopubMediation";
    static final String MAIN_IRONSOURCE = PACKAGE_MEDIATION_PREFIX +".ironsource.IronsourceMediation";

    //</editor-fold>

}
