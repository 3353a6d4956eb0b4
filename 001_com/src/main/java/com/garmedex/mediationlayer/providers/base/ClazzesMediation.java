/*
 * Collects the fully qualified class names of the mediation adapters as plain strings: one main
 * class per network, plus lists for banner, interstitial-and-video, and rewarded formats.
 * MediationNames turns a network id into one of the main-class strings, and the static getters
 * hand out the format lists. The names are only strings, so the compiler does not check them, and
 * a misspelt entry shows up only when something tries to resolve that name. Most entries sit under
 * PACKAGE_MEDIATION_PREFIX, while the Garmedex general, cross and custom adapters sit under
 * PACKAGE_MEDIATION_SDK.
 */
package com.garmedex.mediationlayer.providers.base;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ClazzesMediation {

    /**
     * Prefix shared by the per-network adapters listed below, but not by the Garmedex adapters,
     * which live under PACKAGE_MEDIATION_SDK.
     */
    public static final String PACKAGE_MEDIATION_PREFIX = "com.garmedex.mediationlayer.providers";

    // Main classes
    final static String MAIN_ADMOB = "com.garmedex.mediationlayer.providers.admob.AdmobMediation";
    /**
     * Unlike the other main classes this one sits under PACKAGE_MEDIATION_SDK, not
     * PACKAGE_MEDIATION_PREFIX; it is returned for both the Garmedex and custom campaign ids.
     */
    final static String MAIN_GARMEDEX = "com.garmedex.mediationlayer.cc.adapters.NoGarmeDexMediation";
    /**
     * Like MAIN_ADMOB and MAIN_GARMEDEX above, these main-class names are package-private, so
     * MediationNames can return them from this package without exposing the constants elsewhere.
     */
    final static String MAIN_FACEBOOK = "com.garmedex.mediationlayer.providers.facebook.FacebookMediation";
    final static String MAIN_UNITYADS = "com.garmedex.mediationlayer.providers.unityads.UnityAdsMediation";
    final static String MAIN_ADCOLONY = "com.garmedex.mediationlayer.providers.adcolony.AdColonyMediation";
    final static String MAIN_VUNGLE = "com.garmedex.mediationlayer.providers.vungle.VungleMediation";
    final static String MAIN_CHARTBOOST = "com.garmedex.mediationlayer.providers.chartboost.ChartboostMediation";
    final static String MAIN_APPLOVIN = "com.garmedex.mediationlayer.providers.applovin.ApplovinMediation";
    final static String MAIN_IRONSOURCE = "com.garmedex.mediationlayer.providers.ironsource.IronsourceMediation";
    final static String MAIN_AMAZONADS = "com.garmedex.mediationlayer.providers.amazonads.AmazonAdsMediation";
    final static String MAIN_FYBER = "com.garmedex.mediationlayer.providers.fyber.FyberMediation";
    final static String MAIN_MINTEGRAL = "com.garmedex.mediationlayer.providers.mintegral.MintegralMediation";

    /**
     * Package of the Garmedex adapters: general, cross and custom for each format, and the shared
     * main class MAIN_GARMEDEX.
     */
    public static final String PACKAGE_MEDIATION_SDK = "com.garmedex.mediationlayer.cc.adapters";

    //Banner class
    private final static String[] BANNER = new String[]{
            "com.garmedex.mediationlayer.providers.admob.AdmobBannerMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexGeneralBannerMediation",
            "com.garmedex.mediationlayer.providers.facebook.FacebookBannerMediation",
            "com.garmedex.mediationlayer.providers.unityads.UnityAdsBannerMediation",
            "com.garmedex.mediationlayer.providers.applovin.ApplovinBannerMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCrossBannerMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCustomBannerMediation",
            "com.garmedex.mediationlayer.providers.amazonads.AmazonAdsBannerMediation",
            "com.garmedex.mediationlayer.providers.fyber.FyberBannerMediation",
            "com.garmedex.mediationlayer.providers.mintegral.MintegralBannerMediation"
    };

    //Interstitial + Videos class
    private final static String[] INTERSTITIAL = new String[]{
            "com.garmedex.mediationlayer.providers.admob.AdmobInterstitialMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexGeneralInterstitialMediation",
            "com.garmedex.mediationlayer.providers.facebook.FacebookInterstitialMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCrossInterstitialMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCustomInterstitialMediation",
            "com.garmedex.mediationlayer.providers.ironsource.IronsourceInterstitialMediation",

            //Videos
            "com.garmedex.mediationlayer.providers.adcolony.AdColonyVideoMediation",
            "com.garmedex.mediationlayer.providers.unityads.UnityAdsVideoMediation",
            "com.garmedex.mediationlayer.providers.vungle.VungleVideoMediation",
            "com.garmedex.mediationlayer.providers.chartboost.ChartboostVideoMediation",
            "com.garmedex.mediationlayer.providers.applovin.ApplovinVideoMediation",
            "com.garmedex.mediationlayer.providers.amazonads.AmazonAdsInterstitialMediation",
            "com.garmedex.mediationlayer.providers.fyber.FyberInterstitialMediation",
            "com.garmedex.mediationlayer.providers.mintegral.MintegralInterstitialMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCrossVideoMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCustomVideoMediation"
    };

    //Rewarded class
    private final static String[] REWARDED = new String[]{
            "com.garmedex.mediationlayer.providers.admob.AdmobRewardedMediation",
            "com.garmedex.mediationlayer.providers.adcolony.AdColonyRewardedMediation",
            "com.garmedex.mediationlayer.providers.unityads.UnityAdsRewardedMediation",
            "com.garmedex.mediationlayer.providers.vungle.VungleRewardedMediation",
            "com.garmedex.mediationlayer.providers.facebook.FacebookRewardedMediation",
            "com.garmedex.mediationlayer.providers.chartboost.ChartboostRewardedMediation",
            "com.garmedex.mediationlayer.providers.applovin.ApplovinRewardedMediation",
            "com.garmedex.mediationlayer.providers.ironsource.IronsourceRewardedMediation",
            "com.garmedex.mediationlayer.providers.fyber.FyberRewardedMediation",
            "com.garmedex.mediationlayer.providers.mintegral.MintegralRewardedMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCrossRewardedMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCustomRewardedMediation"
    };

    /**
     * Returns the private array itself, not a copy, so writing into the result changes the banner
     * list for every later caller.
     */
    @NonNull
    public static String[] getBannerClazzes() {
        return BANNER;
    }

    /**
     * The same array is used for plain interstitials and videos, 16 names in all, and it is
     * returned without copying, as in getBannerClazzes.
     */
    @NonNull
    public static String[] getInterstitialClazzes() {
        return INTERSTITIAL;
    }

    /**
     * Twelve rewarded adapters; unlike the other two lists it has no Garmedex general adapter,
     * only cross and custom. The array is returned without copying.
     */
    @NonNull
    public static String[] getRewardedClazzes() {
        return REWARDED;
    }

    /**
     * Gives the same names as getInterstitialClazzes, in the same order, but in a new array, so a
     * caller may change the result without affecting INTERSTITIAL.
     */
    @NonNull
    public static String[] getInterVideoClazzes() {

        List<String> interVideoCLazzes = new ArrayList<>();
        // The list holds its own references, so the array built from it does not share storage
        // with INTERSTITIAL.
        Collections.addAll(interVideoCLazzes, INTERSTITIAL);

        // Passing an array of exactly the list's size makes toArray fill and return that array
        // instead of allocating another.
        return interVideoCLazzes.toArray(new String[interVideoCLazzes.size()]);
    }

}
