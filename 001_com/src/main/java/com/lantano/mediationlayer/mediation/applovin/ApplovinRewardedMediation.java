/*
 * Wraps an AppLovin incentivized interstitial as a rewarded ad. setUp reads the SDK key, and init
 * starts the shared SDK through ApplovinMediation. When the SDK reports success, init creates the
 * ad and preloads it, and the load listener reports the result through notifyMediationLoad,
 * logging and analytics. show passes four listeners to the SDK: display and hide become show and
 * close notifications, a click becomes a click notification, and hiding preloads the next ad.
 * Readiness is taken from the SDK rather than a local flag.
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
     * The {@link AppLovinIncentivizedInterstitial} for the given {@link ApplovinRewardedMediation}.
     */
    private AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial;

    /**
     * The application key id for the given {@link ApplovinRewardedMediation}.
     */
    private String sdkKey;

    @Override
    public int getName() {
        return MediationNames.MEDIATION_APPLOVIN;
    }

    @Override
    public void setUp(@NonNull Config config) {
        // setUp has to run before init, since init passes sdkKey to the shared SDK setup.
        super.setUp(config);
        // String.valueOf turns a null value into the text "null" rather than a null reference.
        sdkKey = String.valueOf(config.get(ApplovinMediation.KEY_SDK_KEY));
    }

    @Override
    public void init(@NonNull final Activity activity , @NonNull final MediationAdapter.MediationAdapterListener listener) {
        // Set the listener.
       setMediationListener(listener);
        // A failed SDK start is reported here directly; on success, the load result is reported
        // later by appLovinAdLoadListener.
        ApplovinMediation.INSTANCE.init(activity, sdkKey, new MediationAdapter.MediationAdapterListener() {
            @Override
            public void onLoad(boolean success) {
                if (success) {
                    createRewarded();
                } else {
                    notifyMediationLoad(success);
                    Logger.INSTANCE.d("Load:", getType(),getHumanReadableName(), isPremium() ? " premium" : "", success);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
                }
            }
        });
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        // A retry goes through init again; the shared SDK instance created earlier is reused, and
        // a new ad object is created once the SDK reports enabled.
        ApplovinMediation.INSTANCE.reset();
        init(activity, listener);
    }

    /**
     * Each successful init makes a new ad object from the shared SDK and replaces the previous one
     * before preloading.
     */
    private void createRewarded() {
        appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(ApplovinMediation.INSTANCE.getAppLovinSdk());
        loadRewarded();
    }

    /**
     * Preloading always reports through appLovinAdLoadListener, both for the first load and for
     * the reload after an ad is hidden.
     */
    private void loadRewarded() {
        appLovinIncentivizedInterstitial.preload(appLovinAdLoadListener);
    }

    @Override
    public boolean hasDependencies() {
        return ApplovinMediation.INSTANCE.hasDependencies();
    }

    // region Rewards implementation.

    @Override
    public boolean isLoaded() {
        // False until the SDK has started and the ad object exists; after that, the SDK decides
        // whether a preloaded ad is ready.
        return appLovinIncentivizedInterstitial != null && appLovinIncentivizedInterstitial.isAdReadyToDisplay();
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {
        // The extra is set before showing so the display, click and close callbacks report it;
        // when no ad is ready, nothing is shown and false is returned.
        setExtra(extra);
        boolean result = false;
        if (isLoaded()) {
            appLovinIncentivizedInterstitial.show(activity, adRewardListener, adVideoPlaybackListener, adDisplayListener, adClickListener);
            result = true;
        }
        return result;
    }

    // endregion

    private final AppLovinAdLoadListener appLovinAdLoadListener = new AppLovinAdLoadListener() {

        // These listener fields are initialized when the object is constructed, so they exist
        // before init can preload or show. A received ad is reported as success through
        // notifyMediationLoad, a log line and REQUEST_SUCCESSFUL; a failure is reported the same
        // way with REQUEST_FAILED.
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            notifyMediationLoad(true);
            Logger.INSTANCE.d("Load:", getType(),getHumanReadableName(), isPremium() ? " premium" : "", true);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            notifyMediationLoad(false);
            Logger.INSTANCE.d("Load:", getType(),getHumanReadableName(), isPremium() ? " premium" : "", false);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
        }
    };

    /**
     * Reward outcomes trigger no notification or analytics from this class; the listener is only
     * handed to the SDK in show.
     */
    private final AppLovinAdRewardListener adRewardListener = new AppLovinAdRewardListener() {

        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map map) {
        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int responseCode) {
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        }
    };

    private final AppLovinAdVideoPlaybackListener adVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        }
    };

    private final AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            // A displayed ad is reported as the show event to delegates and analytics.
            DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            // Hiding the ad reports the close and at once preloads the next ad, so isLoaded can
            // become true again without another init.
            DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
            loadRewarded();
        }
    };

    private final AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            // A click is reported to delegates and as a CLICK analytics event with the extra from
            // the latest show.
            DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
        }
    };
}
