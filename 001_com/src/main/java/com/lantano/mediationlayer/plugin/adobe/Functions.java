/*
 * Forwards each ActionScript call to LantanoMediation.INSTANCE, and keeps one listener that turns
 * mediation callbacks into status events on the context stored by init. That context sits in a
 * static field shared by all callers, so events go to the context of the latest init call, and
 * none are dispatched before init has run. Each event code is the callback's name, and the level
 * is the ad type's string form, or the init result for onInit.
 */
package com.lantano.mediationlayer.plugin.adobe;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.LantanoMediation;
import com.lantano.mediationlayer.adapters.models.Info;
import com.lantano.mediationlayer.delegates.LantanoMediationListener;

/**
 * Static bridge between the ActionScript calls and LantanoMediation, plus one shared listener that
 * forwards its callbacks as status events.
 */
public class Functions {

    public static final String MEDIATION_INIT = "onInit";
    public static final String MEDIATION_LOAD = "onMediationTypeLoad";
    public static final String MEDIATION_ERROR = "onError";
    public static final String MEDIATION_CLOSE = "onClose";
    public static final String MEDIATION_CLICK = "onNetworkClick";
    public static final String MEDIATION_SHOW = "onShow";
    public static final String MEDIATION_REWARD = "onReward";

    /**
     * The listener reads this field on every callback instead of capturing it, so replacing it
     * redirects all later events.
     */
    public static FREContext freContext;

    /**
     * Created once for the class, so every init call registers this same object.
     */
    private static final LantanoMediationListener lantanoMediationListener = new LantanoMediationListener() {

        @Override
        public void onInit(boolean state) {
            if(freContext != null) {
                // The level is "true" or "false", from String.valueOf on the boolean.
                freContext.dispatchStatusEventAsync(MEDIATION_INIT, String.valueOf(state));
            }
        }

        @Override
        public void onMediationTypeLoad(@NonNull MediationType mediationType) {
            if(freContext != null) {
                freContext.dispatchStatusEventAsync(MEDIATION_LOAD, String.valueOf(mediationType));
            }
        }

        @Override
        public void onError(@NonNull String description, @NonNull MediationType mediationType, @NonNull String extra) {
            if(freContext != null) {
                // Only the type is sent; description and extra stay on the native side, so
                // ActionScript learns which ad type failed but not why.
                freContext.dispatchStatusEventAsync(MEDIATION_ERROR, String.valueOf(mediationType));
            }
        }

        @Override
        public void onClose(@NonNull MediationType mediationType, @NonNull String name, @Nullable String extra) {
            if(freContext != null) {
                freContext.dispatchStatusEventAsync(MEDIATION_CLOSE, String.valueOf(mediationType));
            }
        }

        @Override
        public void onClick(@NonNull MediationType mediationType, @NonNull String name, @Nullable String extra) {
            if(freContext != null) {
                freContext.dispatchStatusEventAsync(MEDIATION_CLICK, String.valueOf(mediationType));
            }
        }

        @Override
        public void onShow(@NonNull MediationType mediationType, @NonNull String name, @NonNull String extra, @NonNull Info info) {
            if(freContext != null) {
                freContext.dispatchStatusEventAsync(MEDIATION_SHOW, String.valueOf(mediationType));
            }
        }

        @Override
        public void onReward(@NonNull MediationType mediationType, @NonNull String name, @NonNull String extra) {
            if(freContext != null) {
                freContext.dispatchStatusEventAsync(MEDIATION_REWARD, String.valueOf(mediationType));
            }
        }
    };

    public static void init(FREContext freContext, @NonNull Activity activity, @NonNull String apiKey) {
        // Stored before the listener is added and before init runs, so callbacks raised during
        // init already dispatch to this context.
        Functions.freContext = freContext;
        LantanoMediation.INSTANCE.clearListener();
        LantanoMediation.INSTANCE.addListener(lantanoMediationListener);
        LantanoMediation.INSTANCE.init(activity, apiKey);
    }


    /**
     * Unlike init, this stores no context and adds no listener.
     */
    public static void initTest(@NonNull Activity activity, @NonNull String apiKey){
        LantanoMediation.INSTANCE.initTest(activity, apiKey);
    }

    public static void showBanner(@NonNull Activity activity, @NonNull String placement) {
        // Logs the placement at verbose level under the MEDIATIONTEST tag before forwarding;
        // showInterstitial and showRewardedVideo do the same, but showVideo does not log.
        Log.v("MEDIATIONTEST", "placement: " + placement);
        LantanoMediation.INSTANCE.showBanner(activity, placement);
    }

    public static void hideBanner(@NonNull Activity activity) {
        LantanoMediation.INSTANCE.hideBanner(activity);
    }

    public static void showInterstitial(@NonNull Activity activity, @Nullable String placement) {
        Log.v("MEDIATIONTEST", "placement: " + placement);
        LantanoMediation.INSTANCE.showInterstitial(activity, placement);
    }
    public static void showRewardedVideo(@NonNull Activity activity, @Nullable String placement){
        Log.v("MEDIATIONTEST", "placement: " + placement);
        LantanoMediation.INSTANCE.showRewardedVideo(activity, placement);
    }

    public static void showVideo(@NonNull Activity activity, @Nullable String placement){
        LantanoMediation.INSTANCE.showVideo(activity, placement);
    }

    /**
     * The int is an index into MediationType.values(), which follows the enum's declaration order,
     * so the ActionScript side must number types in that same order.
     */
    public static boolean isAdTypeLoaded(int mediationType) {
        // Out-of-range values return false without calling the mediation layer: -1, the default
        // when no argument is passed, fails the first test, and values().length fails the second.
        if(mediationType >= 0 && mediationType < MediationType.values().length)
            return LantanoMediation.INSTANCE.isAdTypeLoaded(MediationType.values()[mediationType]);
        else
            return false;
    }

    public static void setLogging(boolean value){
        LantanoMediation.INSTANCE.setLogging(value);
    }
}
