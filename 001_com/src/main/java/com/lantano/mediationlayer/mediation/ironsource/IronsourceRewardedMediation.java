/*
 * Drives IronSource rewarded videos through the shared IronsourceMediation entry point. setUp
 * reads the app id. init registers the rewarded listener with the SDK before asking the shared
 * entry point to start it. Load results come only from availability changes; the start callback is
 * ignored. show stores the extra and shows only when an app id is set and the SDK reports a video
 * available.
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
 *  Implementation of the ironsource Rewarded mediation.
 */

public class IronsourceRewardedMediation extends RewardedMediation implements GeneralInterface {

    private String appId;
    private boolean dispatched = false;
    private boolean skipFirstCallback = false;

    /**
     * Kept as one instance, so every init registers the same object with the SDK.
     */
    private final RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {

        @Override
        public void onRewardedVideoAdOpened() {
            DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
        }

        // Unlike the interstitial class, closing starts no new load here. Later availability is
        // left to the SDK's availability callback.
        @Override
        public void onRewardedVideoAdClosed() {
            DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
        }

        // Each change in availability is reported as a load result, with true as success and false
        // as failure. So one object may report several results over its life.
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            if(available){
                notifyMediationLoad(true);
                Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium()?" premium":"", true);
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
            }else{
                notifyMediationLoad(false);
                Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium()?" premium":"", false);
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {
            // Ignore this method
        }

        @Override
        public void onRewardedVideoAdEnded() {
            // Ignore this method
        }

        // Reward events are not forwarded, so no delegate call marks a completed video.
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // Ignore this method
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            // Ignore this method
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
        }
    };

    @Override
    public boolean hasDependencies() {
        return IronsourceMediation.INSTANCE.hasDependencies();
    }

    @Override
    public void setUp(@NonNull Config config) {
        super.setUp(config);
        // A null config value becomes the text "null", which is not empty and passes the check in
        // isLoaded.
        appId = String.valueOf(config.get(IronsourceMediation.KEY_APP_ID));
    }

    /**
     * Checks the app id before asking the SDK whether a rewarded video is available.
     */
    @Override
    public boolean isLoaded() {
        return !PreConditions.isEmptyOrNull(appId) && IronSource.isRewardedVideoAvailable();
    }

    @Override
    public int getName() {
        return MediationNames.MEDIATION_IRONSOURCE;
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull final MediationAdapter.MediationAdapterListener mediationAdapterListener) {
        setMediationListener(mediationAdapterListener);
        // Registered before the shared init, so availability changes reported once the SDK starts
        // reach this object.
        IronSource.setRewardedVideoListener(rewardedVideoListener);
        // The start callback does nothing, so the caller's listener hears results only through the
        // availability callback.
        IronsourceMediation.INSTANCE.init(activity, appId, new MediationAdapter.MediationAdapterListener() {
            @Override
            public void onLoad(boolean success) {

            }
        });
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull final MediationAdapter.MediationAdapterListener mediationAdapterListener) {
        // Clears the shared guards so init starts the SDK again, which affects both IronSource ad
        // classes.
        IronsourceMediation.INSTANCE.reset();
        init(activity, mediationAdapterListener);
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {
        // The extra is stored so the show, close and click callbacks report it.
        setExtra(extra);
        // Returns false without showing when no video is available or no app id is set.
        if(isLoaded()){
            IronSource.showRewardedVideo();
            return true;
        }

        return false;

    }
}
