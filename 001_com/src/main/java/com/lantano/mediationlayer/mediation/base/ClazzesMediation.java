/*
 * Holds the fully qualified class names of the ad network adapters as plain strings, grouped by ad
 * format, plus one main class name per network. MediationNames.convertMediationIntToClassMain
 * reads the MAIN_* constants to turn a network id into its main class name. Static getters hand
 * out the per-format arrays, and getInterVideoClazzes joins the interstitial and video lists into
 * one. Nothing here checks that a named class exists, so a renamed or moved adapter must be
 * updated by hand in these strings. Entry order is fixed by the array literals and kept by every
 * getter.
 */
package com.lantano.mediationlayer.mediation.base;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All members are static and the class holds no state beyond these constant arrays and strings.
 */
public final class ClazzesMediation {

    /**
     * Every entry in the format arrays is built from this prefix, so moving the adapter packages
     * means changing it here. The MAIN_* constants spell out full names and do not use it.
     */
    public static final String PACKAGE_MEDIATION_PREFIX = "com.lantano.mediationlayer.mediation";
    // Lantano
    public static final String MAIN_LANTANO = "com.lantano.mediationlayer.mediation.lantano.NoLantanoMediation";
    // Admob
    static final String MAIN_ADMOB = "com.lantano.mediationlayer.mediation.admob.AdmobMediation";
    // Adcolony
    static final String MAIN_ADCOLONY = "com.lantano.mediationlayer.mediation.adcolony.AdColonyMediation";
    // UnityAds
    static final String MAIN_UNITYADS = "com.lantano.mediationlayer.mediation.unityads.UnityAdsMediation";
    // Vungle
    static final String MAIN_VUNGLE = "com.lantano.mediationlayer.mediation.vungle.VungleMediation";
    // Chartboost
    static final String MAIN_CHARTBOOST = "com.lantano.mediationlayer.mediation.chartboost.ChartboostMediation";
    // Applovin
    static final String MAIN_APPLOVIN = "com.lantano.mediationlayer.mediation.applovin.ApplovinMediation";
    // Facebook
    static final String MAIN_FACEBOOK = "com.lantano.mediationlayer.mediation.facebook.FacebookMediation";
    // Inmobi
    static final String MAIN_INMOBI = "com.lantano.mediationlayer.mediation.inmobi.InmobiMediation";
    // Hyprmx
    static final String MAIN_HYPRMX = "com.lantano.mediationlayer.mediation.hyprmx.HyprmxMediation";
    // StartApp
    static final String MAIN_STARTAPP = "com.lantano.mediationlayer.mediation.startapp.StartAppMediation";
    // Mobvista
    static final String MAIN_MOBVISTA = "com.lantano.mediationlayer.mediation.mobvista.MobvistaMediation";
    // Mopub
    static final String MAIN_MOPUB = "com.lantano.mediationlayer.mediation.mopub.MopubMediation";
    // Ironsource
    static final String MAIN_IRONSOURCE = "com.lantano.mediationlayer.mediation.ironsource.IronsourceMediation";

    // Banners
    private static final String[] BANNER          = new String[]{  ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".admob.AdmobBannerMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".lantano.LantanoGeneralBannerMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".facebook.FacebookBannerMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".lantano.LantanoCrossBannerMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".lantano.LantanoCustomBannerMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".inmobi.InmobiBannerMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".startapp.StartAppBannerMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".mopub.MopubBannerMediation"};
    // Interstitials
    private static final String[] INTERSTITIAL    = new String[]{  ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".admob.AdmobInterstitialMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".lantano.LantanoGeneralInterstitialMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".facebook.FacebookInterstitialMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".lantano.LantanoCrossInterstitialMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".lantano.LantanoCustomInterstitialMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".inmobi.InmobiInterstitialMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".startapp.StartAppInterstitialMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".mobvista.MobvistaInterstitialMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".mopub.MopubInterstitialMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".ironsource.IronsourceInterstitialMediation"};
    // Rewarded
    private static final String[] REWARDED        = new String[]{  ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".adcolony.AdColonyRewardedMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".unityads.UnityAdsRewardedMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".vungle.VungleRewardedMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".chartboost.ChartboostRewardedMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".applovin.ApplovinRewardedMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".inmobi.InmobiRewardedMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".startapp.StartAppRewardedMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".hyprmx.HyprmxRewardedMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".mobvista.MobvistaRewardedMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".ironsource.IronsourceRewardedMediation"};
    // Video
    private static final String[] VIDEO           = new String[]{  ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".adcolony.AdColonyVideoMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".unityads.UnityAdsVideoMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".vungle.VungleVideoMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".chartboost.ChartboostVideoMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".applovin.ApplovinVideoMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".lantano.LantanoCrossVideoMediation",
                                                                    ClazzesMediation.PACKAGE_MEDIATION_PREFIX + ".lantano.LantanoCustomVideoMediation"};

    /**
     * Returns the static array itself, holding 8 banner class names in the order written above.
     */
    @NonNull
    public static String[] getBannerClazzes(){
        return BANNER;
    }

    /**
     * Returns the static array itself, holding 10 interstitial class names in the order written
     * above.
     */
    @NonNull
    public static String[] getInterstitialClazzes() {
        return INTERSTITIAL;
    }

    /**
     * Returns the static array itself, holding 10 rewarded class names. Some networks appear both
     * here and in the video list with a different class, for example the AdColony rewarded and
     * video adapters.
     */
    @NonNull
    public static String[] getRewardedClazzes() {
        return REWARDED;
    }

    /**
     * Returns the static array itself, holding 7 video class names, including the
     * ApplovinVideoMediation adapter in this package group.
     */
    @NonNull
    public static String[] getVideoClazzes() {
        return VIDEO;
    }

    /**
     * Used where interstitial and video adapters are offered together as one list.
     */
    @NonNull
    public static String[] getInterVideoClazzes(){
        // A new list is built on every call. Interstitials come first, then video, each in its
        // array's order, and duplicates are not removed; the two arrays share no name, so the
        // result has 10 + 7 = 17 entries.
        List<String> both = new ArrayList<>();
        Collections.addAll(both, ClazzesMediation.getInterstitialClazzes());
        Collections.addAll(both, ClazzesMediation.getVideoClazzes());

        // toArray fills the correctly sized array passed in and returns it. Unlike the other
        // getters, callers get a fresh array on each call.
        return both.toArray(new String[both.size()]);
    }
}
