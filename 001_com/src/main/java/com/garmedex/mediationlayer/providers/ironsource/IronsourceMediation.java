/*
 * Holds the IronSource state that both ad formats share. A lazily created singleton owns SDK
 * initialization, the pause state and the list of registered adapters, and it installs one
 * interstitial listener and one rewarded-video listener on the SDK. Adapters call setup and then
 * init from their own setUp. Every SDK callback carries an instance id, which
 * getProviderByPlacement matches against each registered adapter's configured instance id and ad
 * type before forwarding the callback. The rewarded flag is shared across the rewarded listener's
 * callbacks, so the close event can tell whether a reward was granted since the ad opened.
 */
package com.garmedex.mediationlayer.providers.ironsource;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.AnalyticsUtils;
import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.base.ProviderManager;
import com.garmedex.mediationlayer.providers.extras.InterstitialProviderNoOp;

import java.util.ArrayList;

public class IronsourceMediation extends ProviderManager implements DependencyInterface, VersionInterface {


    /**
     * Config keys read by both adapters and matched by getProviderByPlacement.
     */
    public static final String KEY_APP_ID = "appId";
    public static final String INSTANCE_ID = "instanceId";
    private static IronsourceMediation sharedInstance = null;
    /**
     * Grows by one on every setup call with no duplicate check; lookups return the first match.
     */
    private final ArrayList<NotifyingInterface> internalProviders = new ArrayList<>();
    private Activity usedActivity;
    private boolean pause = false;

    /**
     * Becomes true on the first init and stays true until reset, so initISDemandOnly runs once per
     * cycle.
     */
    private Boolean dispatched = false;
    /**
     * Cleared when a rewarded ad opens, set when it rewards and read when it closes; one flag
     * serves every rewarded instance.
     */
    private boolean rewarded = false;

    public static IronsourceMediation getInstance() {
        if (sharedInstance == null) sharedInstance = new IronsourceMediation();
        return sharedInstance;
    }

    @NonNull
    @Override
    public String getVersion(@NonNull Context context) {
        // hasDependencies returns true, so the fixed version string is what this returns.
        return hasDependencies() ? "6.8.3" : "Unresolved dependencies";
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }

    @Override
    public void setUserConsent(boolean consent) {
        IronSource.setConsent(consent);
    }

    /**
     * Throws ClassCastException if the provider is not a NotifyingInterface. The same listener
     * objects and the user id are pushed to the SDK on each call.
     */
    public void setup(@NonNull Provider provider) {
        internalProviders.add((NotifyingInterface) provider);
        IronSource.setISDemandOnlyInterstitialListener(isDemandOnlyInterstitialListener);
        IronSource.setISDemandOnlyRewardedVideoListener(isDemandOnlyRewardedVideoListener);
        IronSource.setUserId(AnalyticsUtils.INSTANCE.getUserId());
    }

    /**
     * usedActivity is refreshed on every call and serves as Resume's fallback; both ad units are
     * initialized together in one SDK call.
     */
    public void init(@NonNull Activity activity, @NonNull String appId) {
        usedActivity = activity;
        if (!dispatched) {
            dispatched = true;
            IronSource.initISDemandOnly(activity, appId, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        }
    }


    /**
     * The flag forwards only the first of repeated Pause calls to the SDK until Resume runs;
     * because it is shared, a pause from either adapter counts for both.
     */
    public void Pause(@NonNull Activity activity) {
        if (!pause) {
            pause = true;
            IronSource.onPause(activity);
        }
    }

    public void Resume(@NonNull Activity activity) {
        if (pause) {
            pause = false;
            // Falls back to the activity from the last init when none is given.
            IronSource.onResume((activity == null) ? usedActivity : activity);
        }
    }

    /**
     * Lets the next init call initialize the SDK again.
     */
    public void reset() {
        dispatched = false;
    }

    /**
     * Load and show failures forward the SDK's error message; success callbacks pass an empty
     * string, which providerShowed reads as a successful open.
     */
    private final ISDemandOnlyInterstitialListener isDemandOnlyInterstitialListener = new ISDemandOnlyInterstitialListener() {

        @Override
        public void onInterstitialAdReady(String instanceId) {
            getProviderByPlacement(instanceId, MediationType.INTERSTITIAL).providerLoaded(true, "");
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            getProviderByPlacement(instanceId, MediationType.INTERSTITIAL).providerLoaded(false, ironSourceError.getErrorMessage());
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            getProviderByPlacement(instanceId, MediationType.INTERSTITIAL).providerShowed("");
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            // Always passes true, which the interstitial adapter ignores.
            getProviderByPlacement(instanceId, MediationType.INTERSTITIAL).providerClosed(true);
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            // A failure to show reuses providerShowed with a non-empty message.
            getProviderByPlacement(instanceId, MediationType.INTERSTITIAL).providerShowed(ironSourceError.getErrorMessage());
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            getProviderByPlacement(instanceId, MediationType.INTERSTITIAL).providerClicked();
        }
    };


    private final ISDemandOnlyRewardedVideoListener isDemandOnlyRewardedVideoListener = new
            ISDemandOnlyRewardedVideoListener() {


                @Override
                public void onRewardedVideoAdLoadSuccess(String instanceId) {
                    getProviderByPlacement(instanceId, MediationType.REWARDED_VIDEO).providerLoaded(true, "");
                }

                @Override
                public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                    getProviderByPlacement(instanceId, MediationType.REWARDED_VIDEO).providerLoaded(false, ironSourceError.getErrorMessage());
                }

                @Override
                public void onRewardedVideoAdOpened(String instanceId) {
                    // Cleared at open so a reward from an earlier showing cannot carry over into
                    // this one.
                    rewarded = false;
                    getProviderByPlacement(instanceId, MediationType.REWARDED_VIDEO).providerShowed("");
                }

                // Example: open sets rewarded false, onRewardedVideoAdRewarded sets it true, and
                // close passes true, so the adapter sends Reward; closing before any reward passes
                // false and the adapter sends Closed.
                @Override
                public void onRewardedVideoAdClosed(String instanceId) {
                    // Invoked when the RewardedVideo ad view is about to be closed.
                    // Your activity will now regain its focus.
                    getProviderByPlacement(instanceId, MediationType.REWARDED_VIDEO).providerClosed(rewarded);
                }

                @Override
                public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                    getProviderByPlacement(instanceId, MediationType.REWARDED_VIDEO).providerShowed(ironSourceError.getErrorMessage());
                }

                @Override
                public void onRewardedVideoAdClicked(String instanceId) {
                    getProviderByPlacement(instanceId, MediationType.REWARDED_VIDEO).providerClicked();
                }

                @Override
                public void onRewardedVideoAdRewarded(String instanceId) {
                    // Only records the reward; the adapter hears of it when the ad closes.
                    rewarded = true;
                }
            };


    // Falls back to a no-op provider when no registered provider matches.
    private NotifyingInterface getProviderByPlacement(String instanceId, MediationType type) {
        // Linear scan comparing the raw config value under INSTANCE_ID with the callback's id, and
        // the ad type as well, so an interstitial and a rewarded instance sharing an id stay
        // apart.
        for (NotifyingInterface _provider : internalProviders) {
            Provider provider = (Provider) _provider;
            if (instanceId.equals(provider.getConfig().get(INSTANCE_ID)) && type == provider.getType())
                return _provider;
        }
        // A new instance is created for each unmatched callback, for rewarded lookups as well as
        // interstitial ones.
        return new InterstitialProviderNoOp();
    }

}
