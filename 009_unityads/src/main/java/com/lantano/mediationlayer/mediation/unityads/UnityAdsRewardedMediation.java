/*
 * Rewarded-format adapter over the shared UnityAdsMediation helper. setUp reads the app and
 * placement ids from the config and registers this object with the helper. init and retry hand the
 * load to the helper, whose listener reports the result. show installs this class's own SDK
 * listener before playing. After that, clicks, starts, finishes and ready or error events for this
 * placement become delegate notifications, analytics events and load updates.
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

/**
 * UnityAds rewarded mediation, Java implementation
 */
public final class UnityAdsRewardedMediation extends RewardedMediation implements GeneralInterface {
    /**
     * Holds String.valueOf of the config value, so a null value becomes the text "null" rather
     * than a null reference.
     */
    private String placementId;

    /**
     * Game id passed to the SDK on init, converted with String.valueOf like placementId.
     */
    private String appId;

    public UnityAdsRewardedMediation() {}

    @Override
    public int getName() {
        return MediationNames.MEDIATION_UNITYADS;
    }

    @Override
    public void setUp(@NonNull Config config) {
        super.setUp(config);

        appId = String.valueOf(config.get(UnityAdsMediation.KEY_APP_ID));
        placementId = String.valueOf(config.get(UnityAdsMediation.KEY_PLACEMENT_ID));

        // Registration must come before init so the helper can match the SDK's zone to this
        // adapter.
        UnityAdsMediation.INSTANCE.setup(getType(), this, placementId);
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        // The listener is kept on the base class as well as being passed to the shared helper.
        setMediationListener(listener);

        // If another format already started the SDK, the result may only come after the helper's
        // delayed readiness check.
        UnityAdsMediation.INSTANCE.init(activity, appId, placementId, isPremium(), getExtra(), listener);
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        // Clearing the helper's state lets init take the first-caller path. If the SDK is already
        // initialized, that path only reports current readiness.
        UnityAdsMediation.INSTANCE.reset();

        init(activity, listener);
    }

    @Override
    public boolean hasDependencies() {
        return UnityAdsMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // An empty id short-circuits to false without querying the SDK; otherwise the SDK's
        // readiness for this placement decides.
        return !PreConditions.isEmptyOrNull(placementId) && UnityAds.isReady(placementId);
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {
        // Extra is stored before the readiness check, so it changes even when show returns false.
        setExtra(extra);

        if (isLoaded()) {
            // This replaces the helper's init listener, so later SDK events reach this adapter
            // instead of the helper.
            UnityAds.setListener(unityAdsExtendedListener);

            UnityAds.show(activity, placementId);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Installed only by show. Events here carry this adapter's type, premium flag and latest
     * extra.
     */
    private final IUnityAdsExtendedListener unityAdsExtendedListener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsClick(String zone) {
            DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());

            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
        }

        // Placement state changes are ignored.
        @Override
        public void onUnityAdsPlacementStateChanged(String zone, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

        }

        @Override
        public void onUnityAdsReady(String zone) {
            // Ready events for other placements also arrive here once this listener is installed;
            // they are ignored.
            if (zone.equals(placementId)) {
                notifyMediationLoad(true);

                Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", true);

                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL,
                        getExtra());
            }
        }

        @Override
        public void onUnityAdsStart(String zone) {
            DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());

            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
        }

        @Override
        public void onUnityAdsFinish(String zone, UnityAds.FinishState finishState) {
            // finishState is not inspected, so a close is reported the same way for any outcome.
            DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String zone) {
            // Like ready events, only errors for this placement count as a failed load.
            if (zone.equals(placementId)) {
                notifyMediationLoad(false);

                Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);

                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED,
                        getExtra());
            }
        }
    };
}
