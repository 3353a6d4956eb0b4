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
 * Shared Chartboost state for the video and rewarded adapters. The SDK is started once through
 * init. One internal delegate passes SDK callbacks on to whichever adapter delegate is registered
 * for each ad type.
 */
public enum ChartboostMediation implements
        DependencyInterface,
        VersionInterface {
    INSTANCE;

    /**
     * The public key to identify your Chartboost app.
     */
    public static final String KEY_APP_ID = "appId";

    /**
     * The public key to identify your Chartboost signature.
     */
    public static final String KEY_APP_SIGNATURE = "appSignature";

    // Flag to prevent double delegate dispatch
    private boolean dispatched = false;

    // Delegates
    private ChartboostDelegate chartboostDelegateVideo = null;
    /**
     * Each slot holds one adapter delegate. Registering again replaces the previous one, and
     * registering null clears it.
     */
    private ChartboostDelegate chartboostDelegateRewarded = null;


    // +-----------------------------------------------------------------+
    // |                                                                 |
    // | DependencyInterface methods and properties                      |
    // |                                                                 |
    // +-----------------------------------------------------------------+

    @Override
    public boolean hasDependencies() {
        // This returns true unconditionally, so adapters that forward to it always report their
        // dependencies as present.
        return true;
    }


    // +-----------------------------------------------------------------+
    // |                                                                 |
    // | VersionInterface methods and properties                         |
    // |                                                                 |
    // +-----------------------------------------------------------------+

    @NonNull
    @Override
    public String getVersion(@NonNull Context context) {
        // Because hasDependencies is always true, this always returns the SDK version and never
        // the fallback text.
        return hasDependencies() ? Chartboost.getSDKVersion() : "Unresolved dependencies";
    }


    // +-----------------------------------------------------------------+
    // |                                                                 |
    // | ChartboostMediation methods and properties                      |
    // |                                                                 |
    // +-----------------------------------------------------------------+

    public void init(@NonNull final Activity activity,
                     @NonNull String aId,
                     @NonNull String aSignature) {

        // Only the first call after construction or reset starts the SDK. Later calls return at
        // once, so the SDK keeps the activity and keys of that first caller.
        if (!dispatched) {
            dispatched = true;
            // The SDK is started first. Then the create, start and resume lifecycle steps for the
            // activity are forwarded, in that order.
            Chartboost.startWithAppId(activity, aId, aSignature);
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);
            // The delegate is set last, so the SDK reports to the internal delegate. That delegate
            // routes each callback to the slot registered for its ad type.
            Chartboost.setDelegate(chartboostDelegate);
        }
    }

    /**
     * Detaches the internal delegate and lets the next init start the SDK again. The adapter
     * delegate slots are kept. Because this state is shared, a reset by one adapter also stops
     * callbacks from reaching the other until some init runs.
     */
    public void reset() {
        Chartboost.setDelegate(null);
        dispatched = false;
    }

    /**
     * Interstitial and video share one slot, so whichever of the two registers last receives the
     * interstitial callbacks. Any other type is ignored.
     */
    public void setDelegate(MediationType aType, ChartboostDelegate aDelegate) {
        if (aType == MediationType.INTERSTITIAL || aType == MediationType.VIDEO) {
            this.chartboostDelegateVideo = aDelegate;
        } else if (aType == MediationType.REWARDED_VIDEO) {
            this.chartboostDelegateRewarded = aDelegate;
        }
    }


    // +-----------------------------------------------------------------+
    // |                                                                 |
    // | Internal Mediation delegate                                     |
    // |                                                                 |
    // +-----------------------------------------------------------------+

    private final ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

        // Each callback below forwards to the matching slot only when that slot is set; an unset
        // slot drops the event. Interstitial callbacks go to the video slot and rewarded callbacks
        // go to the rewarded slot.
        @Override
        public void didCacheInterstitial(String location) {
            if (chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didCacheInterstitial(location);
            }
        }

        /**
         * Called when an interstitial has failed to load
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            if (chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didFailToLoadInterstitial(location, error);
            }
        }

        /**
         * Called immediately prior to the interstitial view being dismissed.
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didDismissInterstitial(String location) {
            if (chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didDismissInterstitial(location);
            }
        }

        /**
         * Called after the interstitial has been dismissed.
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didCloseInterstitial(String location) {
            if (chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didCloseInterstitial(location);
            }
        }

        /**
         * Called after an interstitial has been clicked.
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didClickInterstitial(String location) {
            if (chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didClickInterstitial(location);
            }
        }

        /**
         * Called after interstitial has been displayed on the screen.
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didDisplayInterstitial(String location) {
            if (chartboostDelegateVideo != null) {
                chartboostDelegateVideo.didDisplayInterstitial(location);
            }
        }

        /**
         * Called after a rewarded video has been loaded from the Chartboost API
         * servers and cached locally.
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didCacheRewardedVideo(String location) {
            if (chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didCacheRewardedVideo(location);
            }
        }

        /**
         * Called after a rewarded video has attempted to load from the Chartboost API
         * servers but failed.
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            if (chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didFailToLoadRewardedVideo(location, error);
            }
        }

        /**
         * Called after a rewarded video has been dismissed.
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didDismissRewardedVideo(String location) {
            if (chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didDismissRewardedVideo(location);
            }
        }

        /**
         * Called after a rewarded video has been closed.
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didCloseRewardedVideo(String location) {
            if (chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didCloseRewardedVideo(location);
            }
        }

        /**
         * Called after a rewarded video has been clicked.
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didClickRewardedVideo(String location) {
            if (chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didClickRewardedVideo(location);
            }
        }

        /**
         * Called after a rewarded video has been viewed completely and user is eligible for reward.
         *
         * @param location The location of the video.
         * @param value    The reward value for user.
         */
        @Override
        public void didCompleteRewardedVideo(String location, int value) {
            if (chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didCompleteRewardedVideo(location, value);
            }
        }

        /**
         * Called after a rewarded video has been displayed on the screen.
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didDisplayRewardedVideo(String location) {
            if (chartboostDelegateRewarded != null) {
                chartboostDelegateRewarded.didDisplayRewardedVideo(location);
            }
        }
    };
}
