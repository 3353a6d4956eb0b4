/*
 * Gives each ad network a fixed int id and translates ids into display names and into main class
 * names. getMediationNames lists the active ids, while the two converters switch on an id and fall
 * back to "Not supported" or an empty string when the id is not handled. The class names come from
 * the package-private MAIN_ constants of ClazzesMediation, so both classes must stay in this
 * package.
 */
package com.lantano.mediationlayer.mediation.base;

import android.support.annotation.NonNull;

@SuppressWarnings("WeakerAccess")
public final class MediationNames {

    /**
     * Ids run consecutively from 1001 to 1017; they must stay distinct, because a repeated value
     * would give duplicate case labels in the switches below and fail to compile.
     */
    public static final int MEDIATION_LANTANO = 1001;
    public static final int MEDIATION_ADMOB = 1002;
    public static final int MEDIATION_ADCOLONY = 1003;
    public static final int MEDIATION_UNITYADS = 1004;
    public static final int MEDIATION_VUNGLE = 1005;
    /**
     * Private and deprecated, 1006 is left out of getMediationNames and of both switches, so
     * passing it yields "Not supported" and an empty class name.
     */
    @Deprecated
    private static final int MEDIATION_KIIP = 1006;
    public static final int MEDIATION_CHARTBOOST = 1007;
    public static final int MEDIATION_APPLOVIN = 1008;
    public static final int MEDIATION_FACEBOOK = 1009;
    /**
     * The display names for this id and the next one are "Lantano Promotion" and "Lantano Custom".
     */
    public static final int MEDIATION_MOBUSICROSS = 1010;
    public static final int MEDIATION_MOBUSICUSTOM = 1011;
    public static final int MEDIATION_INMOBI = 1012;
    public static final int MEDIATION_STARTAPP = 1013;
    public static final int MEDIATION_MOBVISTA = 1014;
    public static final int MEDIATION_HYPRMX = 1015;
    public static final int MEDIATION_MOPUB = 1016;
    public static final int MEDIATION_IRONSOURCE = 1017;

    /**
     * Private constructor: only the static members are used, so no instance can be created.
     */
    private MediationNames() {
    }

    /**
     * Builds a new array on each call, so callers may change it freely; it holds 16 ids in
     * ascending order, every public id from 1001 to 1017 except 1006.
     */
    public static int[] getMediationNames(){
        return new int[]{
                MEDIATION_LANTANO, MEDIATION_ADMOB,
                MEDIATION_ADCOLONY, MEDIATION_UNITYADS,
                MEDIATION_VUNGLE, MEDIATION_CHARTBOOST,
                MEDIATION_APPLOVIN, MEDIATION_FACEBOOK,
                MEDIATION_MOBUSICROSS, MEDIATION_MOBUSICUSTOM,
                MEDIATION_INMOBI, MEDIATION_STARTAPP, MEDIATION_MOBVISTA,MEDIATION_HYPRMX
                ,MEDIATION_MOPUB, MEDIATION_IRONSOURCE
        };
    }

    /**
     * Retrieve the mediation name
     * @param mediation one of the {@link #getMediationNames()} ids
     * @return the display name, or "Not supported" for unknown ids
     */
    @NonNull
    public static String convertMediationIntToStringName(int mediation){
        // Each handled id returns a fixed label, for example 1009 gives "Facebook" and 1010 gives
        // "Lantano Promotion"; every branch returns a literal, so the result is never null.
        switch(mediation){
            case MEDIATION_LANTANO:
                return "Lantano";
            case MEDIATION_ADMOB:
                return "Admob";
            case MEDIATION_ADCOLONY:
                return "AdColony";
            case MEDIATION_UNITYADS:
                return "UnityAds";
            case MEDIATION_VUNGLE:
                return "Vungle";
            case MEDIATION_CHARTBOOST:
                return "Chartboost";
            case MEDIATION_APPLOVIN:
                return "Applovin";
            case MEDIATION_FACEBOOK:
                return "Facebook";
            case MEDIATION_MOBUSICROSS:
                return "Lantano Promotion";
            case MEDIATION_MOBUSICUSTOM:
                return "Lantano Custom";
            case MEDIATION_INMOBI:
                return "Inmobi";
            case MEDIATION_STARTAPP:
                return "StartApp";
            case MEDIATION_MOBVISTA:
                return "Mobvista";
            case MEDIATION_HYPRMX:
                return "Hyprmx";
            case MEDIATION_MOPUB:
                return "Mopub";
            case MEDIATION_IRONSOURCE:
                return "Ironsource";
            default:
                return "Not supported";
        }
    }

    /**
     * Get the main mediation class of each {@link Mediation#getName()}
     * @param mediation
     * @return the fully qualified class name, or an empty string for unknown ids
     */
    @NonNull
    public static String convertMediationIntToClassMain(int mediation){
        // Lookup is by exact id, e.g. 1004 returns MAIN_UNITYADS, which is the prefix plus
        // ".unityads.UnityAdsMediation".
        switch (mediation){
            // Lantano
            case MEDIATION_LANTANO:
            // The cross and custom ids share one main class with the general Lantano id, so three
            // different ids resolve to the same class name.
            case MEDIATION_MOBUSICROSS:
            case MEDIATION_MOBUSICUSTOM:
                return ClazzesMediation.MAIN_LANTANO;
            // Admob
            case MEDIATION_ADMOB:
                return ClazzesMediation.MAIN_ADMOB;
            // AdColony
            case MEDIATION_ADCOLONY:
                return ClazzesMediation.MAIN_ADCOLONY;
            // UnityAds
            case MEDIATION_UNITYADS:
                return ClazzesMediation.MAIN_UNITYADS;
             // VUNGLE
            case MEDIATION_VUNGLE:
                return ClazzesMediation.MAIN_VUNGLE;
            // Applovin
            case MEDIATION_APPLOVIN:
                return ClazzesMediation.MAIN_APPLOVIN;
            // Chartboost
            case MEDIATION_CHARTBOOST:
                return ClazzesMediation.MAIN_CHARTBOOST;
            //Facebook
            case MEDIATION_FACEBOOK:
                return ClazzesMediation.MAIN_FACEBOOK;
            // Inmobi
            case MEDIATION_INMOBI:
                return ClazzesMediation.MAIN_INMOBI;
            //StartApp
            case MEDIATION_STARTAPP:
                return ClazzesMediation.MAIN_STARTAPP;
            //Mobvista
            case MEDIATION_MOBVISTA:
                return ClazzesMediation.MAIN_MOBVISTA;
            //HyprMx
            case MEDIATION_HYPRMX:
                return ClazzesMediation.MAIN_HYPRMX;
            //Mopub
            case MEDIATION_MOPUB:
                return ClazzesMediation.MAIN_MOPUB;
            // Ironsource
            case MEDIATION_IRONSOURCE:
                return ClazzesMediation.MAIN_IRONSOURCE;
            // Reached only by 1006 and by values outside 1001 to 1017, such as 0; callers get an
            // empty string rather than null.
            default:
                return "";
        }
    }
}
