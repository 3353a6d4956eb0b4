/*
 * Assigns each ad network an integer id from 1001 to 1020 and converts an id into a display name
 * or into the main adapter class name held by ClazzesMediation. Provider.getHumanReadableName
 * calls the name conversion with a provider's getName result. getMediationNames lists the ids
 * offered to callers, which is a subset of the constants: KIIP, CROSSPROMO, MOBVISTA, HYPRMX and
 * MOPUB are left out. An unknown id never throws; it maps to "Not supported" or to an empty class
 * name.
 */
package com.garmedex.mediationlayer.providers.base;

import androidx.annotation.NonNull;

public final class MediationNames {

    /**
     * Ids are consecutive constants, and both switch statements below use them as case labels, so
     * two constants sharing a value would not compile there.
     */
    public final static int MEDIATION_GARMEDEX = 1001;
    public final static int MEDIATION_ADMOB = 1002;
    public final static int MEDIATION_ADCOLONY = 1003;
    public final static int MEDIATION_UNITYADS = 1004;
    public final static int MEDIATION_VUNGLE = 1005;
    /**
     * Private and absent from both switches, so 1006 falls to the defaults: "Not supported" and an
     * empty class name.
     */
    @Deprecated
    private final static int MEDIATION_KIIP = 1006;
    public final static int MEDIATION_CHARTBOOST = 1007;
    public final static int MEDIATION_APPLOVIN = 1008;
    public final static int MEDIATION_FACEBOOK = 1009;
    /**
     * Still public, but neither switch handles it, so 1010 also gets "Not supported" and "".
     */
    @Deprecated
    public final static int MEDIATION_CROSSPROMO = 1010;
    public final static int MEDIATION_CUSTOMCAMPAIGN = 1011;

    // Not supported, but there they are in case more mediathions that the one provided are needed
    @Deprecated
    public final static int MEDIATION_INMOBI = 1012;
    @Deprecated
    public final static int MEDIATION_STARTAPP = 1013;
    @Deprecated
    public final static int MEDIATION_MOBVISTA = 1014;
    @Deprecated
    public final static int MEDIATION_HYPRMX = 1015;
    @Deprecated
    public final static int MEDIATION_MOPUB = 1016;

    public final static int MEDIATION_IRONSOURCE = 1017;
    public final static int MEDIATION_AMAZONADS = 1018;
    public final static int MEDIATION_FYBER = 1019;
    public final static int MEDIATION_MINTEGRAL = 1020;

    /**
     * Builds a new array of 15 ids on each call. It includes the deprecated INMOBI and STARTAPP,
     * even though neither has a main class in convertMediationIntToClassMain.
     */
    public static int[] getMediationNames() {
        return new int[]{MEDIATION_GARMEDEX, MEDIATION_ADMOB, MEDIATION_ADCOLONY, MEDIATION_UNITYADS, MEDIATION_VUNGLE,
                MEDIATION_CHARTBOOST, MEDIATION_APPLOVIN, MEDIATION_FACEBOOK, MEDIATION_CUSTOMCAMPAIGN, MEDIATION_INMOBI,
                MEDIATION_STARTAPP, MEDIATION_IRONSOURCE, MEDIATION_AMAZONADS, MEDIATION_FYBER, MEDIATION_MINTEGRAL};
    }



    /**
     * The private constructor blocks instantiation; every member is static.
     */
    private MediationNames() {
    }

    /**
     * Converts a number to a string representing a name
     *
     * @param number A int number (use the provided constants)
     * @return A readable (non formal) name
     */
    @NonNull
    public static String convertMediationIntToStringName(final int number) {
        // Example: 1004 returns "UnityAds"; 1006 matches no case and returns "Not supported"
        // through the default branch.
        switch (number) {
            case MediationNames.MEDIATION_ADCOLONY:
                return "AdColony";
            case MediationNames.MEDIATION_ADMOB:
                return "Admob";
            case MediationNames.MEDIATION_APPLOVIN:
                return "Applovin";
            case MediationNames.MEDIATION_CHARTBOOST:
                return "Chartboost";
            case MediationNames.MEDIATION_CUSTOMCAMPAIGN:
                return "Custom Campaign";
            case MediationNames.MEDIATION_FACEBOOK:
                return "Facebook";
            case MediationNames.MEDIATION_GARMEDEX:
                return "Garmedex";
            case MediationNames.MEDIATION_UNITYADS:
                return "UnityAds";
            case MediationNames.MEDIATION_VUNGLE:
                return "Vungle";
            // These three deprecated ids give the same text as the default branch; listing them
            // separately does not change the result.
            case MediationNames.MEDIATION_MOPUB:
            case MediationNames.MEDIATION_HYPRMX:
            case MediationNames.MEDIATION_MOBVISTA:
                return "Not supported";
            // StartApp and Inmobi still get readable names although they are deprecated, which
            // matches their place in getMediationNames.
            case MediationNames.MEDIATION_STARTAPP:
                return "StartApp";
            case MediationNames.MEDIATION_INMOBI:
                return "Inmobi";
            case MediationNames.MEDIATION_IRONSOURCE:
                return "Ironsource";
            case MediationNames.MEDIATION_AMAZONADS:
                return "AmazonAds";
            case MediationNames.MEDIATION_FYBER:
                return "Fyber";
            case MediationNames.MEDIATION_MINTEGRAL:
                return "Mintegral";
            default:
                return "Not supported";
        }
    }

    /**
     * Converts a number to a class. This is used to instance a given mediations
     *
     * @param number A int number (use the provided constants)
     * @return The name of its corresponding class
     */
    @NonNull
    public static String convertMediationIntToClassMain(final int number) {
        // Example: 1011 and 1001 both return MAIN_GARMEDEX, and 1008 returns MAIN_APPLOVIN.
        switch (number) {
            case MediationNames.MEDIATION_ADCOLONY:
                return ClazzesMediation.MAIN_ADCOLONY;
            case MediationNames.MEDIATION_ADMOB:
                return ClazzesMediation.MAIN_ADMOB;
            case MediationNames.MEDIATION_APPLOVIN:
                return ClazzesMediation.MAIN_APPLOVIN;
            case MediationNames.MEDIATION_CHARTBOOST:
                return ClazzesMediation.MAIN_CHARTBOOST;
            // Custom campaign and Garmedex share one main class, so both ids load the same adapter.
            case MediationNames.MEDIATION_CUSTOMCAMPAIGN:
            case MediationNames.MEDIATION_GARMEDEX:
                return ClazzesMediation.MAIN_GARMEDEX;
            case MediationNames.MEDIATION_FACEBOOK:
                return ClazzesMediation.MAIN_FACEBOOK;
            case MediationNames.MEDIATION_UNITYADS:
                return ClazzesMediation.MAIN_UNITYADS;
            case MediationNames.MEDIATION_VUNGLE:
                return ClazzesMediation.MAIN_VUNGLE;
            case MediationNames.MEDIATION_IRONSOURCE:
                return ClazzesMediation.MAIN_IRONSOURCE;
            case MediationNames.MEDIATION_AMAZONADS:
                return ClazzesMediation.MAIN_AMAZONADS;
            case MediationNames.MEDIATION_FYBER:
                return ClazzesMediation.MAIN_FYBER;
            case MediationNames.MEDIATION_MINTEGRAL:
                return ClazzesMediation.MAIN_MINTEGRAL;
            // Unknown ids, and also INMOBI, STARTAPP, CROSSPROMO and the other deprecated ids, get
            // an empty string, so callers must treat "" as meaning there is no class.
            default:
                return "";
        }
    }


}
