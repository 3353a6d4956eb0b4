/*
 * Coordinates Unity Ads SDK start-up and load reporting for the ad formats that register with it.
 * Each format calls setup to map its MediationType to a placement and a Mediation, then calls
 * init. The first init after start-up or reset starts SDK initialization, or checks readiness at
 * once if the SDK is already up. Later calls check readiness immediately, or once after three
 * seconds while the SDK is still starting. Every result goes through internalDelegate, and the two
 * maps and the dispatched flag are shared by all callers.
 */
package com.lantano.mediationlayer.mediation.unityads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.DependencyInterface;
import com.lantano.mediationlayer.adapters.interfaces.VersionInterface;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.mediation.base.Mediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A single-element enum, so every format class shares one copy of the maps and the dispatched
 * flag.
 */
public enum UnityAdsMediation implements DependencyInterface, VersionInterface {
    INSTANCE;

    @Override
    public boolean hasDependencies() {
        return true;
    }

    @NonNull
    @Override
    public String getVersion(@NonNull Context context) {
        if (hasDependencies()) {
            return "2.1.0";
        } else {
            return "Unresolved dependencies";
        }
    }

    /**
     * Config keys that the format classes' setUp reads through config.get.
     */
    public static final String KEY_APP_ID = "id";
    public static final String KEY_PLACEMENT_ID = "placementId";

    /**
     * 3000 ms: how long a later caller waits before checking readiness while the SDK is still
     * initializing.
     */
    private static final long UNITYADS_DELAY = TimeUnit.SECONDS.toMillis(3);

    /**
     * Placement id per type. A second setup for the same type replaces the earlier entry.
     */
    private final Map<MediationType, String> types = new HashMap<>();
    /**
     * Mediation per type, passed to Analytics when that type's load result is sent.
     */
    private final Map<MediationType, Mediation> mediations = new HashMap<>();

    /**
     * Set by the first init call and cleared only by reset.
     */
    private boolean dispatched = false;

    /**
     * Must run before init, because internalDelegate reports false for any zone that is not
     * registered here.
     */
    public void setup(@NonNull MediationType type, @NonNull Mediation mediation,
                      @NonNull String placementId) {
        mediations.put(type, mediation);
        types.put(type, placementId);
    }

    /**
     * Reports readiness of zoneId through listener.onLoad, using one of four paths. First call
     * with the SDK not initialized: start it and wait for callbacks. First call with the SDK
     * initialized: isReady now. Later call during init: isReady after 3000 ms. Later call after
     * init: isReady now.
     */
    public void init(@NonNull final Activity activity,
                     @NonNull String appId,
                     @NonNull final String zoneId,
                     final boolean premium,
                     @NonNull final String extra,
                     @NonNull final MediationAdapter.MediationAdapterListener listener) {
        // Only the first caller registers the SDK listener; its ready and error callbacks then
        // report for that caller's own placement.
        if (!dispatched) {
            // Set before initialize, so calls that arrive while it is running take the
            // later-caller branch.
            dispatched = true;
            if (!UnityAds.isInitialized()) {
                UnityAds.initialize(activity, appId, new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsReady(String zone) {
                        // The first caller's listener hears only its own zone.
                        if (zone.equals(zoneId)) internalDelegate(zone, extra, true, premium, listener);
                    }

                    @Override
                    public void onUnityAdsStart(String zone) {}

                    @Override
                    public void onUnityAdsFinish(String zone, UnityAds.FinishState finishState) {}

                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String zone) {
                        // Reports failure for whatever zone the SDK names, without the zoneId
                        // match used in onUnityAdsReady.
                        internalDelegate(zone, extra, false, premium, listener);
                    }
                });
            } else {
                // The SDK is already up, for instance after reset, so no ready callback will come;
                // readiness is read directly.
                internalDelegate(zoneId, extra, UnityAds.isReady(zoneId), premium, listener);
            }
        } else {
            if (!UnityAds.isInitialized()) {
                // Initialization already started elsewhere: check readiness after a delay
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A single check on the main thread. If the placement is not ready after
                        // 3000 ms, the listener hears false and nothing here tries again.
                        internalDelegate(zoneId, extra, UnityAds.isReady(zoneId), premium, listener);
                    }
                }, UNITYADS_DELAY);
            } else {
                internalDelegate(zoneId, extra, UnityAds.isReady(zoneId), premium, listener);
            }
        }
    }

    /**
     * Clears the SDK listener and dispatched so the next init takes the first-caller path again.
     * The maps are kept, so setup need not be repeated.
     */
    public void reset() {
        UnityAds.setListener(null);
        dispatched = false;
    }

    /**
     * Looks for a registered type whose placement equals zoneId and that has a Mediation. The
     * first match is logged, sent to analytics as REQUEST_SUCCESSFUL or REQUEST_FAILED, and passed
     * to the listener with state. If two types share a placement, HashMap order decides which one
     * matches.
     */
    private void internalDelegate(@NonNull String zoneId, @NonNull String extra, boolean state, boolean premium,
                          @NonNull MediationAdapter.MediationAdapterListener listener) {
        for (MediationType type : types.keySet()) {
            if (zoneId.equals(types.get(type)) && mediations.get(type) != null) {
                Logger.INSTANCE.d("Load:", type, MediationNames
                        .convertMediationIntToStringName(MediationNames.MEDIATION_UNITYADS),
                        premium ? "premium" : "", state);
                Analytics.INSTANCE.send(mediations.get(type), state ? AnalyticsEvent.REQUEST_SUCCESSFUL :
                        AnalyticsEvent.REQUEST_FAILED, extra);
                if (listener != null) {
                    listener.onLoad(state);
                }
                // Returning here skips the onLoad(false) fallback that below covers unregistered
                // zones, which send no analytics.
                return;
            }
        }
        if (listener != null) {
            listener.onLoad(false);
        }
    }

    
}
