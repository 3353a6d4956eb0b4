package com.garmedex.mediationlayer.providers.chartboost;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;
import com.garmedex.mediationlayer.providers.base.ProviderManager;

/**
 * ChartboostMediation is a wrapper around the Chartboost android SDK
 *
 * RETRIEVABLE DATA (required):
 * ----------------------------------
 * Key Name | Description
 * ----------------------------------
 * KEY_APP_ID | The App ID given to the App
 * KEY_APP_SIGNATURE | The App Signature given to the App
 */
public class ChartboostMediation extends ProviderManager implements DependencyInterface, VersionInterface {

    // Static Members
    private static ChartboostMediation sharedInstance;
    // INSTANCE OF THE Chartboost manager
    public static ChartboostMediation getInstance() {
        // Created on first call and shared by the video and rewarded adapters, so both use one SDK
        // delegate and one init flag.
        if(sharedInstance == null) {
            sharedInstance = new ChartboostMediation();
        }
        return sharedInstance;
    }

    // Constant
    public static final String KEY_APP_ID = "appId";
    /**
     * Both keys are read from Config by the child adapters in setUp and passed to init.
     */
    public static final String KEY_APP_SIGNATURE = "appSignature";

    // Class Properties
    private boolean dispatched = false;
    /**
     * One slot per ad kind; a later setDelegate replaces the earlier one, and while a slot is null
     * that kind's events are dropped.
     */
    private ChartboostDelegate chartboostDelegateVideo = null;
    private ChartboostDelegate chartboostDelegateRewarded = null;

    //  ADAPTER METHODS
    @Override
    @NonNull
    public String getVersion(@NonNull Context context) {
        // hasDependencies here always returns true, so this returns the SDK version.
        return hasDependencies() ? Chartboost.getSDKVersion() : "Unresolved dependencies";
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }

    @Override
    public void setUserConsent(boolean consent) {
        // Uses the mediation activity rather than the one given to init; true maps to
        // YES_BEHAVIORAL, false to NO_BEHAVIORAL.
        Chartboost.setPIDataUseConsent(GarmeDexMediationObject.INSTANCE.getMediationActivity(),
                consent ? Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL : Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL);
    }

    // Wrapper Methods (called from child adapters)
    public void init(@NonNull Activity activity, @NonNull String appId, @NonNull String signature) {
        // Init the SDK only once (App Id, App Signature)
        if(!dispatched) {
            // Set before any SDK call, so later init calls from either adapter do nothing, even
            // with a different appId or signature, until reset() clears it.
            dispatched = true;

            // Configure Chartboost SDK
            Chartboost.startWithAppId(activity, appId, signature);

            Chartboost.setLoggingLevel(CBLogging.Level.ALL);

            // Notify the beginning of an Activity cycle
            Chartboost.onCreate(activity);
            // The calls follow the Activity order onCreate, onStart, onResume, and run once, for
            // the activity of the first init only.
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);

            // Set the CB delegate for callbacks
            Chartboost.setDelegate(chartboostDelegate);
        }
    }

    /**
     * Detaches the shared delegate and allows a full init again; the child delegates stay
     * registered and start receiving events once init sets the delegate back.
     */
    public void reset() {
        Chartboost.setDelegate(null);
        dispatched = false;
    }

    /**
     * INTERSTITIAL and VIDEO share one slot; any other type is ignored.
     */
    public void setDelegate(MediationType type, ChartboostDelegate chartboostDelegate) {
        if(type == MediationType.INTERSTITIAL || type == MediationType.VIDEO) {
            this.chartboostDelegateVideo = chartboostDelegate;
        } else if(type == MediationType.REWARDED_VIDEO) {
            this.chartboostDelegateRewarded = chartboostDelegate;
        }
    }

    // CHARTBOOST DELEGATE

    /**
     * Set on the SDK once in init; forwards every event to the delegate registered
     * by the matching child adapter
     */
    private final ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
        // Interstitial methods (Video adapters)
        // These methods pass the call to the sub classes using the callback method
        @Override
        public void didCacheInterstitial(String location) {
            // Each forwarder checks its slot because the SDK may report before the matching
            // adapter has registered.
            if(chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didCacheInterstitial(location);
            }
        }
        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            if(chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didFailToLoadInterstitial(location, error);
            }
        }
        @Override
        public void didDismissInterstitial(String location) {
            if(chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didDismissInterstitial(location);
            }
        }
        @Override
        public void didCloseInterstitial(String location) {
            if(chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didCloseInterstitial(location);
            }
        }
        @Override
        public void didClickInterstitial(String location) {
            if(chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didClickInterstitial(location);
            }
        }
        @Override
        public void didDisplayInterstitial(String location) {
            if(chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didDisplayInterstitial(location);
            }
        }

        // Rewarded Methods (Rewarded adapters)
        // These methods pass the call to the sub classes using the callback method (chartboostDelegateRewarded)
        @Override
        public void didCacheRewardedVideo(String location) {
            // Rewarded events go only to the rewarded slot, never to the video slot.
            if(chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didCacheRewardedVideo(location);
            }
        }
        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            if(chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didFailToLoadRewardedVideo(location, error);
            }
        }
        @Override
        public void didDismissRewardedVideo(String location) {
            if(chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didDismissRewardedVideo(location);
            }
        }
        @Override
        public void didCloseRewardedVideo(String location) {
            if(chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didCloseRewardedVideo(location);
            }
        }
        @Override
        public void didClickRewardedVideo(String location) {
            if(chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didClickRewardedVideo(location);
            }
        }
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            if(chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didCompleteRewardedVideo(location, reward);
            }
        }
        @Override
        public void didDisplayRewardedVideo(String location) {
            if(chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didDisplayRewardedVideo(location);
            }
        }
    };
}
