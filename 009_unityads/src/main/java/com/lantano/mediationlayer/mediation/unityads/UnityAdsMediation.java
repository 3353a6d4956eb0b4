/*
 * Shares one Unity Ads SDK session among several ad formats. Each format registers its placement
 * id and owner through setup, then calls init. Only the first init after startup or reset starts
 * the SDK. Every path ends in internalDelegate, which maps the reported zone back to a registered
 * format, logs, sends analytics and tells the caller's listener whether that placement loaded. The
 * dispatched flag and both maps are shared by all callers, so reset must run before init can
 * attempt a fresh SDK start.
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
 * UnityAds mediation, using an enum for singleton like behaviour
 */
public enum UnityAdsMediation implements DependencyInterface, VersionInterface {
    /**
     * The single instance that owns the shared maps and the dispatched flag.
     */
    INSTANCE;

    public static final String KEY_APP_ID = "id";

    public static final String KEY_PLACEMENT_ID = "placementId";

    /**
     * How long a later caller waits before re-checking readiness when the SDK is still starting; 3
     * seconds is 3000 ms.
     */
    private static final long UNITYADS_DELAY = TimeUnit.SECONDS.toMillis(3);

    /**
     * Format to placement id; internalDelegate scans these values for the zone the SDK reports.
     */
    private final Map<MediationType, String> types = new HashMap<>();

    /**
     * Format to its registered owner, used as the source of analytics events.
     */
    private final Map<MediationType, Mediation> mediations = new HashMap<>();

    /**
     * Set by the first init and cleared only by reset; it keeps a second caller from initializing
     * the SDK again.
     */
    private boolean dispatched = false;

    @Override
    public boolean hasDependencies() {
        return true;
    }

    @NonNull
    @Override
    public String getVersion(@NonNull Context context) {
        // hasDependencies always returns true here, so this always yields the fixed version text.
        return hasDependencies() ? "2.1.0" : "Unresolved dependencies";
    }

    /**
     * Registering the same type again replaces both its owner and placement id. If init runs
     * before setup, internalDelegate finds no match and reports a failed load.
     */
    public void setup(@NonNull MediationType type, @NonNull Mediation mediation, @NonNull String placementId) {
        mediations.put(type, mediation);
        types.put(type, placementId);
    }

    public void init(@NonNull final Activity activity, @NonNull final String gameId, @NonNull final String zoneId,
                     final boolean premium, @NonNull final String extra,
                     @NonNull final MediationAdapter.MediationAdapterListener listener) {
        if (!dispatched) {
            dispatched = true;
            if (!UnityAds.isInitialized()) {
                // The anonymous listener keeps this call's zone, extra, premium flag and listener
                // for every later SDK event.
                UnityAds.initialize(activity, gameId, new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsReady(String zone) {
                        // Each ready placement of the shared SDK reports here; the listener
                        // captured by the first init hears only its own zone, and later callers
                        // check their zone's readiness themselves.
                        if (zone.equals(zoneId)) internalDelegate(zone, extra, true, premium, listener);
                    }

                    @Override
                    public void onUnityAdsStart(String zone) {
                        // Do nothing
                    }

                    @Override
                    public void onUnityAdsFinish(String zone, UnityAds.FinishState result) {
                        // Do nothing
                    }

                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError error, String zone) {
                        // Errors are not filtered by zone. An error for any placement reaches
                        // internalDelegate with that zone and reports a failure to the listener
                        // captured here.
                        internalDelegate(zone, extra, false, premium, listener);
                    }
                });
            } else {
                // The SDK was started elsewhere, so current readiness is reported at once.
                internalDelegate(zoneId, extra, UnityAds.isReady(zoneId), premium, listener);
            }
        } else {
            if (!UnityAds.isInitialized()) {
                // Initialization already in progress, check again later
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        internalDelegate(zoneId, extra, UnityAds.isReady(zoneId), premium, listener);
                    }
                }, UNITYADS_DELAY);
            } else {
                internalDelegate(zoneId, extra, UnityAds.isReady(zoneId), premium, listener);
            }
        }
    }

    /**
     * Drops the SDK listener and lets the next init take the first-caller path again.
     */
    public void reset() {
        UnityAds.setListener(null);
        dispatched = false;
    }

    private void internalDelegate(@NonNull String zone, @NonNull String extra, boolean loaded, boolean premium,
                                  @NonNull MediationAdapter.MediationAdapterListener listener) {
        // Example: with type A mapped to "a" and type B to "b", a ready event for "b" skips A,
        // matches B and reports through B's owner.
        for (MediationType item : types.keySet()) {
            if (zone.equals(types.get(item))) {
                if (mediations.get(item) != null) {
                    Logger.INSTANCE.d("Load:", item, MediationNames.convertMediationIntToStringName(MediationNames.MEDIATION_UNITYADS),
                            premium ? "premium" : "", loaded);

                    Analytics.INSTANCE.send(mediations.get(item),
                            loaded ? AnalyticsEvent.REQUEST_SUCCESSFUL :
                                    AnalyticsEvent.REQUEST_FAILED,
                            extra);

                    if (listener != null) {
                        listener.onLoad(loaded);
                    }

                    // Returns on the first match, so the listener hears at most once per call. If
                    // two types share a placement id, HashMap iteration order decides which one is
                    // logged.
                    return;// Dispatch always
                }
            }
        }

        // Reached when no registered type has this zone or the match has no owner, and reported as
        // a failed load.
        if (listener != null) {
            listener.onLoad(false);
        }
    }
}
