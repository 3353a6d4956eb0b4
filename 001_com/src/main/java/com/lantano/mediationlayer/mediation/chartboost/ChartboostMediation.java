/*
 * Wraps the Chartboost SDK as one process-wide instance shared by the interstitial/video adapter
 * and the rewarded adapter. init starts the SDK once and registers one forwarding delegate.
 * setDelegate stores per-type delegates in two slots, and the forwarding delegate passes each
 * interstitial callback to the video slot and each rewarded callback to the rewarded slot. reset
 * unregisters the forwarding delegate and lets the next init start the SDK again, but leaves both
 * slots as they were.
 */
package com.lantano.mediationlayer.mediation.chartboost;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.interfaces.DependencyInterface;
import com.lantano.mediationlayer.adapters.interfaces.VersionInterface;

/**
 * A single enum constant gives one shared instance, so both adapters see the same dispatched flag
 * and the same delegate slots.
 */
public enum ChartboostMediation implements DependencyInterface, VersionInterface {
    INSTANCE;

    public static final String KEY_APP_ID = "appId";
    public static final String KEY_APP_SIGNATURE = "appSignature";

    /**
     * Set by the first init; later init calls do nothing until reset clears it.
     */
    private boolean dispatched = false;
    /**
     * Receives interstitial callbacks and is set for both the INTERSTITIAL and VIDEO types, so
     * whichever of those two calls setDelegate last replaces the other.
     */
    private ChartboostDelegate chartboostDelegateVideo = null;
    /**
     * Receives rewarded-video callbacks; it stays null until setDelegate is called with
     * REWARDED_VIDEO.
     */
    private ChartboostDelegate chartboostDelegateRewarded = null;

    @Override
    public boolean hasDependencies() {
        // Always reports true, so getVersion always asks the SDK for its version string.
        return true;
    }

    @Override
    @NonNull
    public String getVersion(@NonNull final Context context) {
        return (this.hasDependencies()) ? Chartboost.getSDKVersion() : "Unresolved dependencies";
    }

    /**
     * Only the first call after startup or after reset has any effect, so the activity, appId and
     * appSignature passed to later calls are ignored. The lifecycle calls follow the start in
     * create, start, resume order, and the forwarding delegate is registered last.
     */
    public void init(@NonNull final Activity activity, @NonNull final String appId, @NonNull final String appSignature) {
        if (!dispatched) {
            dispatched = true;

            Chartboost.startWithAppId(activity, appId, appSignature);
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);
            Chartboost.setDelegate(chartboostDelegate);
        }
    }

    public void reset() {
        // Clearing dispatched lets the next init start the SDK again with the activity and
        // credentials it receives.
        Chartboost.setDelegate(null);
        this.dispatched = false;
    }

    // Routes the shared Chartboost callbacks to the delegate of the given ad type
    public void setDelegate(MediationType mediationType, ChartboostDelegate chartboostDelegate) {
        // Any other type is ignored and changes neither slot.
        if (mediationType == MediationType.INTERSTITIAL || mediationType == MediationType.VIDEO) {
            this.chartboostDelegateVideo = chartboostDelegate;
        } else if (mediationType == MediationType.REWARDED_VIDEO) {
            this.chartboostDelegateRewarded = chartboostDelegate;
        }
    }

    /**
     * init registers this delegate with the SDK. Each callback reads the slot fields at call time,
     * so a slot changed after init applies from the next event on.
     */
    private final ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

        @Override
        public void didCacheInterstitial(String location) {
            // When the slot is null, the event is dropped.
            if (chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didCacheInterstitial(location);
            }
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            if (chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didFailToLoadInterstitial(location, error);
            }
        }

        @Override
        public void didDismissInterstitial(String location) {
            if (chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didDismissInterstitial(location);
            }
        }

        @Override
        public void didCloseInterstitial(String location) {
            if (chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didCloseInterstitial(location);
            }
        }

        @Override
        public void didClickInterstitial(String location) {
            if (chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didClickInterstitial(location);
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            if (chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didDisplayInterstitial(location);
            }
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            if (chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didCacheRewardedVideo(location);
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            if (chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didFailToLoadRewardedVideo(location, error);
            }
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            if (chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didDismissRewardedVideo(location);
            }
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            if (chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didCloseRewardedVideo(location);
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            if (chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didClickRewardedVideo(location);
            }
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            if (chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didCompleteRewardedVideo(location, reward);
            }
        }


        @Override
        public void didDisplayRewardedVideo(String location) {
            if (chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didDisplayRewardedVideo(location);
            }
        }
    };

}
