/*
 * Static guards for public entry points. The argument checks throw IllegalArgumentException on
 * null, or on an empty id, and otherwise return the value unchanged so they can wrap an
 * assignment. The initialization check only logs and hands the flag back for the caller to branch
 * on.
 */
package com.lantano.mediationlayer.utils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lantano.mediationlayer.LantanoMediationBannerView;
import com.lantano.mediationlayer.mediation.base.ClazzesMediation;

/**
 * Checks on the arguments of the public calls. A bad argument throws; an uninitialized SDK only
 * logs.
 */
public final class PreConditions {

    private PreConditions() {
    }

    @NonNull
    public static Activity check(@Nullable Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("A valid Activity is needed");
        }
        return activity;
    }

    @NonNull
    public static LantanoMediationBannerView check(@Nullable LantanoMediationBannerView bannerView) {
        if (bannerView == null) {
            throw new IllegalArgumentException("A valid LantanoMediationBannerView is needed");
        }
        return bannerView;
    }

    @NonNull
    public static String checkAppId(@Nullable String appId) {
        // Only null and zero-length ids are rejected, so an id of spaces passes.
        if (isEmptyOrNull(appId)) {
            throw new IllegalArgumentException("A valid app id is needed");
        }
        return appId;
    }

    /**
     * Init stops before anything starts when the mandatory own-ads mediation is missing.
     */
    public static void checkMandatoryMediation() {
        try {
            // Class.forName both loads and initializes the named class. A ClassNotFoundException
            // means it is absent from the classpath and is turned into an IllegalStateException.
            Class.forName(ClazzesMediation.MAIN_LANTANO);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Missing mandatory mediation " + ClazzesMediation.MAIN_LANTANO);
        }
    }

    public static boolean checkInitialized(boolean initialized) {
        if (!initialized) {
            Logger.INSTANCE.D("LantanoMediation is not initialized");
        }
        // Returns the flag instead of throwing, so the caller decides whether to stop.
        return initialized;
    }

    @NonNull
    public static String checkExtra(@Nullable String extra) {
        // Null becomes an empty string, and any non-null value is returned as it is.
        return extra == null ? "" : extra;
    }

    public static boolean isEmptyOrNull(@Nullable String string) {
        return string == null || string.isEmpty();
    }
}
