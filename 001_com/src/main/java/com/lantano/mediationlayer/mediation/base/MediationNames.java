/*
 * Defines the integer ids of the supported ad networks and maps each id to a display name and to
 * the main adapter class name held in ClazzesMediation. getMediationNames lists the ids that can
 * be iterated. convertMediationIntToStringName supplies the names that
 * Mediation.getHumanReadableName uses in logs. convertMediationIntToClassMain picks the class name
 * string for a network id. Both mappings are plain switches over the same constants and fall back
 * to a fixed default for ids they do not know. So adding a network means adding a constant, a name
 * case, a class case, a ClazzesMediation constant, and an entry in getMediationNames.
 */
package com.lantano.mediationlayer.mediation.base;

import android.support.annotation.NonNull;

/**
 * Holds only static constants and lookups; the private constructor below keeps it from being
 * instantiated.
 */
public final class MediationNames {

    // Mediations
    public static final int MEDIATION_LANTANO            = 1001;
    /**
     * Ids run from 1001 upward, one per network; each adapter's getName returns one of them.
     */
    public static final int MEDIATION_ADMOB             = 1002;
    public static final int MEDIATION_ADCOLONY          = 1003;
    public static final int MEDIATION_UNITYADS          = 1004;
    public static final int MEDIATION_VUNGLE            = 1005;
    @Deprecated
    private static final int MEDIATION_KIIP             = 1006;
    public static final int MEDIATION_CHARTBOOST        = 1007;
    public static final int MEDIATION_APPLOVIN          = 1008;
    public static final int MEDIATION_FACEBOOK          = 1009;
    public static final int MEDIATION_MOBUSICROSS       = 1010;
    public static final int MEDIATION_MOBUSICUSTOM      = 1011;
    public static final int MEDIATION_INMOBI            = 1012;
    public static final int MEDIATION_STARTAPP          = 1013;
    public static final int MEDIATION_MOBVISTA          = 1014;
    public static final int MEDIATION_HYPRMX            = 1015;
    public static final int MEDIATION_MOPUB             = 1016;
    public static final int MEDIATION_IRONSOURCE        = 1017;

    private MediationNames() {
    }

    /**
     * Builds a new array on each call, holding 16 ids in declaration order, so callers may change
     * it without affecting others.
     */
    public static int[] getMediationNames() {
        return new int[]{   MEDIATION_LANTANO,
                            MEDIATION_ADMOB,
                            MEDIATION_ADCOLONY,
                            MEDIATION_UNITYADS,
                            MEDIATION_VUNGLE,
                            MEDIATION_CHARTBOOST,
                            MEDIATION_APPLOVIN,
                            MEDIATION_FACEBOOK,
                            MEDIATION_MOBUSICROSS,
                            MEDIATION_MOBUSICUSTOM,
                            MEDIATION_INMOBI,
                            MEDIATION_STARTAPP,
                            MEDIATION_MOBVISTA,
                            MEDIATION_HYPRMX,
                            MEDIATION_MOPUB,
                            MEDIATION_IRONSOURCE};
    }

    @NonNull
    public static String convertMediationIntToStringName(int mediation){
        String mediationStr;
        // The switch returns one fixed display name per id, and an id missing from every case gets
        // the default name.
        switch (mediation) {
            // Mediations
            case MEDIATION_LANTANO:
                mediationStr = "Lantano";
                break;
            case MEDIATION_ADMOB:
                mediationStr = "Admob";
                break;
            case MEDIATION_ADCOLONY:
                mediationStr = "AdColony";
                break;
            case MEDIATION_UNITYADS:
                mediationStr = "UnityAds";
                break;
            case MEDIATION_VUNGLE:
                mediationStr = "Vungle";
                break;
            case MEDIATION_CHARTBOOST:
                mediationStr = "Chartboost";
                break;
            case MEDIATION_APPLOVIN:
                mediationStr = "Applovin";
                break;
            case MEDIATION_FACEBOOK:
                mediationStr = "Facebook";
                break;
            // The cross and custom ids have their own display names here, even though both map to
            // the same Lantano main class below.
            case MEDIATION_MOBUSICROSS:
                mediationStr = "Lantano Promotion";
                break;
            case MEDIATION_MOBUSICUSTOM:
                mediationStr = "Lantano Custom";
                break;
            case MEDIATION_INMOBI:
                mediationStr = "Inmobi";
                break;
            case MEDIATION_STARTAPP:
                mediationStr = "StartApp";
                break;
            case MEDIATION_MOBVISTA:
                mediationStr = "Mobvista";
                break;
            case MEDIATION_HYPRMX:
                mediationStr = "Hyprmx";
                break;
            case MEDIATION_MOPUB:
                mediationStr = "Mopub";
                break;
            case MEDIATION_IRONSOURCE:
                mediationStr = "Ironsource";
                break;
            default:
                // The default keeps the result non-null, matching the @NonNull contract that
                // getHumanReadableName relies on.
                mediationStr = "Not supported";
        }

        return mediationStr;
    }

    /**
     * Returns "" for an unknown id, so callers must check for an empty string before loading a
     * class. Cross and custom ids fall through to the same Lantano class.
     */
    @NonNull
    public static String convertMediationIntToClassMain(int name) {
        String mediationClass;
        // Each case returns a MAIN_* constant from ClazzesMediation, which is a full class name
        // rather than a display name.
        switch (name) {
            case MEDIATION_LANTANO:
            case MEDIATION_MOBUSICROSS:
            case MEDIATION_MOBUSICUSTOM:
                mediationClass = ClazzesMediation.MAIN_LANTANO;
                break;
            case MEDIATION_UNITYADS:
                mediationClass = ClazzesMediation.MAIN_UNITYADS;
                break;
            case MEDIATION_ADCOLONY:
                mediationClass = ClazzesMediation.MAIN_ADCOLONY;
                break;
            case MEDIATION_ADMOB:
                mediationClass = ClazzesMediation.MAIN_ADMOB;
                break;
            case MEDIATION_VUNGLE:
                mediationClass = ClazzesMediation.MAIN_VUNGLE;
                break;
            case MEDIATION_CHARTBOOST:
                mediationClass = ClazzesMediation.MAIN_CHARTBOOST;
                break;
            case MEDIATION_APPLOVIN:
                // Points to ApplovinMediation, whose shared INSTANCE the Applovin format adapters
                // use for init and the SDK handle.
                mediationClass = ClazzesMediation.MAIN_APPLOVIN;
                break;
            case MEDIATION_FACEBOOK:
                mediationClass = ClazzesMediation.MAIN_FACEBOOK;
                break;
            case MEDIATION_INMOBI:
                mediationClass = ClazzesMediation.MAIN_INMOBI;
                break;
            case MEDIATION_STARTAPP:
                mediationClass = ClazzesMediation.MAIN_STARTAPP;
                break;
            case MEDIATION_MOBVISTA:
                mediationClass = ClazzesMediation.MAIN_MOBVISTA;
                break;
            case MEDIATION_HYPRMX:
                mediationClass = ClazzesMediation.MAIN_HYPRMX;
                break;
            case MEDIATION_MOPUB:
                mediationClass = ClazzesMediation.MAIN_MOPUB;
                break;
            case MEDIATION_IRONSOURCE:
                mediationClass = ClazzesMediation.MAIN_IRONSOURCE;
                break;
            default:
                mediationClass = "";
        }

        return mediationClass;
    }
}
