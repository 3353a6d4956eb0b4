/*
 * Connects AppLovin rewarded video to the mediation layer's RewardedMediation contract. setUp
 * reads the key from the config. init passes that key to the shared ApplovinMediation singleton.
 * An incentivized interstitial is created and preloaded only when the SDK reports it is enabled; a
 * disabled SDK is reported as a failed load. Load results go back through notifyMediationLoad, a
 * log line and an analytics event. show plays the ad only when isLoaded is true, and each close
 * starts the next preload. The reward and playback callbacks are passed to the SDK, but their
 * bodies are empty.
 */
package com.lantano.mediationlayer.mediation.applovin;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.RewardedMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;

import java.util.Map;

public final class ApplovinRewardedMediation extends RewardedMediation implements GeneralInterface {

    /**
     * Null until the SDK reports enabled, so isLoaded and show return false before that.
     */
    private AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial;
    /**
     * Must be filled by setUp before init runs, because init hands it to the shared SDK.
     */
    private String key;

    @Override
    public int getName() {
        return MediationNames.MEDIATION_APPLOVIN;
    }

    @Override
    public void setUp(@NonNull Config config) {

        super.setUp(config);

        // String.valueOf turns a null value into the text "null".
        key = String.valueOf(config.get(ApplovinMediation.KEY_SDK_KEY));
    }

    @Override
    public void init(@NonNull final Activity activity, @NonNull final MediationAdapter.MediationAdapterListener listener) {

        setMediationListener(listener);

        ApplovinMediation.INSTANCE.init(activity, key, new MediationAdapter.MediationAdapterListener() {

            @Override
            public void onLoad(boolean state) {

                // On success the outcome is reported later by appLovinAdLoadListener, not here.
                if (state) createRewarded();
                else {
                    notifyMediationLoad(state);

                    // Same log line and REQUEST_FAILED event as failedToReceiveAd, so analytics
                    // cannot tell a disabled SDK from a failed request.
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", state);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
                }
            }
        });
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {

        // The singleton already holds an SDK, so the following init skips creation and only checks
        // the enabled state again.
        ApplovinMediation.INSTANCE.reset();

        init(activity, listener);
    }

    private void createRewarded () {

        // A new rewarded object is created on every successful onLoad and replaces any earlier
        // one.
        appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(
                ApplovinMediation.INSTANCE.getAppLovinSdk());

        loadRewarded();
    }

    private void loadRewarded() {
        // The result arrives asynchronously in appLovinAdLoadListener.
        appLovinIncentivizedInterstitial.preload(appLovinAdLoadListener);
    }

    @Override
    public boolean hasDependencies() {
        return ApplovinMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // No separate ready flag is kept; readiness is read from the SDK object each time.
        return appLovinIncentivizedInterstitial != null && appLovinIncentivizedInterstitial.isAdReadyToDisplay();
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {

        // The extra is stored even when nothing is shown, so the next callbacks and analytics
        // events carry this value.
        setExtra(extra);

        if (isLoaded()) {
            appLovinIncentivizedInterstitial.show(activity, adRewardListener, adVideoPlaybackListener,
                    adDisplayListener, adClickListener);
            return true;
        }
        return false;
    }

    /**
     * Every preload uses this listener, including those started from adHidden, so each reload
     * reports through notifyMediationLoad again.
     */
    private final AppLovinAdLoadListener appLovinAdLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            notifyMediationLoad(true);

            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", true);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // Only the failure itself is passed on; errorCode is dropped.
            notifyMediationLoad(false);

            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
        }
    };

    /**
     * Reward outcomes are not forwarded to DelegateManager or analytics.
     */
    private final AppLovinAdRewardListener adRewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map map) {}

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map map) {}

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map map) {}

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int responseCode) {}

        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {}
    };

    private final AppLovinAdVideoPlaybackListener adVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {}

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {}
    };

    private final AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {

        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {

            // Show and close events use the extra from the most recent show call.
            DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {

            DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
            // Preloads the next ad once this one closes, so isLoaded can become true again.
            loadRewarded();
        }
    };

    private final AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {

        @Override
        public void adClicked(AppLovinAd appLovinAd) {

            DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
        }
    };
}
