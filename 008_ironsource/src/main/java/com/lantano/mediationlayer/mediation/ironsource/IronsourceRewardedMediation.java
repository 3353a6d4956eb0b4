/*
 * Connects the IronSource SDK's rewarded video to the mediation layer's rewarded adapter contract.
 * setUp reads the app id, and init installs the rewarded video listener before asking the shared
 * IronsourceMediation manager to start the SDK. Unlike the interstitial adapter, no explicit load
 * is requested: the availability callback is the only source of load results in this class, and
 * each change becomes a notifyMediationLoad call. Open, close and click callbacks are passed to
 * DelegateManager and Analytics with the extra saved by show.
 */
package com.lantano.mediationlayer.mediation.ironsource;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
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

/**
 * Rewarded adapter for IronSource mediation.
 */
public class IronsourceRewardedMediation extends RewardedMediation
        implements GeneralInterface {
    private String appId;
    private boolean dispatched = false;
    private boolean skipFirstCallback = false;

    @Override
    public boolean hasDependencies() {
        return IronsourceMediation.INSTANCE.hasDependencies();
    }

    @Override
    public void setUp(@NonNull Config config) {
        super.setUp(config);
        // setUp must run before init, because init passes appId to the shared manager; the
        // interstitial adapter reads the same key.
        appId = String.valueOf(config.get(IronsourceMediation.KEY_APP_ID));
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK's availability flag, which holds for the SDK as a whole,
        // combined with the app id check.
        return !PreConditions.isEmptyOrNull(appId) && IronSource.isRewardedVideoAvailable();
    }

    @Override
    public int getName() {
        return MediationNames.MEDIATION_IRONSOURCE;
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener adapterListener) {
        setMediationListener(adapterListener);

        // Installed before the manager starts the SDK, so availability callbacks that follow the
        // init reach this adapter.
        IronSource.setRewardedVideoListener(rewardedVideoListener);

        // The init result is not used here; load state is reported only through
        // onRewardedVideoAvailabilityChanged.
        IronsourceMediation.INSTANCE.init(activity, appId, new MediationAdapter.MediationAdapterListener() {
            @Override
            public void onLoad(boolean success) {

            }
        });
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener adapterListener) {
        // Resetting the manager makes init start the SDK init again rather than replay the earlier
        // result; the listener is also installed again.
        IronsourceMediation.INSTANCE.reset();
        init(activity, adapterListener);
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {
        // Unlike the interstitial, the listener is not set again here; the placement is stored so
        // the callbacks carry it.
        setExtra(extra);
        if (isLoaded()) {
            // Returns true as soon as the show is requested; the show event itself is sent from
            // the open callback.
            IronSource.showRewardedVideo();

            return true;
        }

        return false;
    }

    private final RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            // Here the show event is tied to the ad opening, whereas the interstitial adapter uses
            // its show-succeeded callback.
            DelegateManager.INSTANCE.notifyOnShow(getType(),
                    getHumanReadableName(),
                    isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // No new load is requested after a close, unlike the interstitial; readiness is left
            // to the next availability change.
            DelegateManager.INSTANCE.notifyOnClose(getType(),
                    getHumanReadableName(),
                    isPremium(), getExtra());
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            // Every change, true or false, is passed on, so one init can yield several load
            // reports, for example true after init and then false later.
            if (available) {
                notifyMediationLoad(true);
                Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", true);
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
            } else {
                notifyMediationLoad(false);
                Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {

        }

        @Override
        public void onRewardedVideoAdEnded() {

        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {

        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

        }

        // The placement argument is not used; the event carries the extra saved by show instead.
        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            DelegateManager.INSTANCE.notifyOnClick(getType(),
                    getHumanReadableName(),
                    isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
        }
    };
}
