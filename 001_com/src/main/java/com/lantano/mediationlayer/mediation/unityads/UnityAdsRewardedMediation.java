/*
 * Rewarded-ad format served through Unity Ads. setUp reads the app and placement ids from the
 * config and registers this object with UnityAdsMediation. init and retry pass loading to that
 * shared coordinator, which sends the first load result to the adapter listener. show makes this
 * class's extended listener the SDK listener, but only when the placement is ready. From then on,
 * click, start, finish, ready and error events reach DelegateManager, Analytics and
 * notifyMediationLoad. setUp must run before init, which passes the ids that setUp stores.
 */
package com.lantano.mediationlayer.mediation.unityads;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.RewardedMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;
import com.lantano.mediationlayer.utils.PreConditions;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public final class UnityAdsRewardedMediation extends RewardedMediation implements GeneralInterface {

    /**
     * Set in setUp; both read the config through String.valueOf, so a null value becomes the
     * text "null", not a null reference.
     */
    private String appId;

    /**
     * Also filters ready and error callbacks, and is the key this object is registered under.
     */
    private String placementId;

    /**
     * Becomes the SDK listener only in show. Click, start and finish are not filtered by zone.
     */
    private final IUnityAdsExtendedListener unityAdsExtendedListener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsClick(String zone) {
            DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String zone, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
        }

        @Override
        public void onUnityAdsReady(String zone) {
            // Ready events for other placements are ignored, so another format's zone cannot mark
            // this one loaded.
            if (zone.equals(placementId)) {
                notifyMediationLoad(true);
                Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", true);
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
            }
        }

        @Override
        public void onUnityAdsStart(String zone) {
            DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
        }

        @Override
        public void onUnityAdsFinish(String zone, UnityAds.FinishState finishState) {
            // Sends close for every finish state; finishState is not passed on.
            DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String zone) {
            // Same zone filter as ready, so only this placement's failures reach
            // notifyMediationLoad.
            if (zone.equals(placementId)) {
                notifyMediationLoad(false);
                Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
            }
        }
    };


    @Override
    public int getName() {
        return MediationNames.MEDIATION_UNITYADS;
    }

    @Override
    public void setUp(@NonNull Config config) {
        super.setUp(config);
        this.appId = String.valueOf(config.get(UnityAdsMediation.KEY_APP_ID));
        this.placementId = String.valueOf(config.get(UnityAdsMediation.KEY_PLACEMENT_ID));
        // Registers under getType() so the coordinator's internalDelegate can match this placement
        // when it reports.
        UnityAdsMediation.INSTANCE.setup(getType(), this, placementId);
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        // The listener is stored here and also passed straight to the coordinator, which calls its
        // onLoad.
        setMediationListener(listener);
        UnityAdsMediation.INSTANCE.init(activity, appId, placementId, isPremium(), getExtra(), listener);
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        // reset clears the coordinator's dispatched flag, so this init takes the first-caller path
        // and either re-initializes or checks readiness at once.
        UnityAdsMediation.INSTANCE.reset();
        init(activity, listener);
    }

    @Override
    public boolean hasDependencies() {
        return UnityAdsMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // An empty or null placement returns false without querying the SDK.
        return !PreConditions.isEmptyOrNull(placementId) && UnityAds.isReady(placementId);
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {
        // The extra is stored even if show fails, so later callbacks and analytics carry it.
        setExtra(extra);
        if (isLoaded()) {
            // The listener is attached just before showing. Returning true means only that show
            // was requested; the SDK reports the start later through onUnityAdsStart.
            UnityAds.setListener(unityAdsExtendedListener);
            UnityAds.show(activity, placementId);
            return true;
        }
        return false;
    }
    
}
