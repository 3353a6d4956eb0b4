package com.lantano.mediationlayer.mediation.chartboost;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.RewardedMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;

/**
 * Rewarded video adapter. It loads and shows at the "Default" location and reports the load result
 * once, through either an SDK callback or the timeout.
 */
public final class ChartboostRewardedMediation
        extends RewardedMediation
        implements GeneralInterface {

    // Chartboost mediation identifier
    @Override
    public int getName() {
        // Same identifier as the video adapter.
        return MediationNames.MEDIATION_CHARTBOOST;
    }

    // Keys
    private String appId;
    private String appSignature;

    // Flag to prevent double delegate dispatch
    private boolean delegateDispatched = false;

    // Holds the pending load timeout, so a new attempt can drop the previous one
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());


    // +-----------------------------------------------------------------+
    // |                                                                 |
    // | Mediation methods overrides                                     |
    // |                                                                 |
    // +-----------------------------------------------------------------+

    @Override
    public void setUp(@NonNull Config config) {
        super.setUp(config);

        // The Chartboost public and signature keys that you assigned to the app when you added it.
        this.appId = String.valueOf(config.get(ChartboostMediation.KEY_APP_ID));
        // If config.get gives null, String.valueOf turns it into the text "null", which is then
        // passed to the SDK as a key.
        this.appSignature = String.valueOf(config.get(ChartboostMediation.KEY_APP_SIGNATURE));
    }

    /**
     * Initializes Chartboost and loads an ad.
     */
    @Override
    public void init(@NonNull Activity activity,
                     @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {
        this.setMediationListener(mediationAdapterListener);
        // Each load reports once, through its own timeout or a callback.
        delegateDispatched = false;
        // Registered before starting and caching, so the cache and failure callbacks for the
        // request below reach this adapter.
        ChartboostMediation.INSTANCE.setDelegate(MediationType.REWARDED_VIDEO, chartboostDelegate);

        // Has no effect if the SDK was already started and not reset since, even if the keys
        // differ.
        ChartboostMediation.INSTANCE.init(activity, appId, appSignature);

        // Handle Mediation Timeout; one still pending from an earlier attempt is dropped
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Runs on the main thread after DEFAULT_MEDIATION_TIMEOUT. It reports failure only
                // if neither the cache nor the failure callback has set the flag.
                if (!delegateDispatched) {
                    delegateDispatched = true;
                    notifyMediationLoad(false);
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
                }

            }
        }, DEFAULT_MEDIATION_TIMEOUT);

        // Requested after the timer is scheduled. The location must match the one used by show and
        // isLoaded.
        Chartboost.cacheRewardedVideo("Default");

    }

    @Override
    public boolean show(@NonNull Activity activity,
                        @NonNull String extra) {

        // Stored before showing so the show, click and close callbacks report this extra.
        setExtra(extra);

        // Returns false without showing when the SDK has nothing cached at this location.
        if (isLoaded()) {
            Chartboost.showRewardedVideo("Default");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean hasDependencies() {
        return ChartboostMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        return Chartboost.hasRewardedVideo("Default");
    }

    @Override
    public void retry(@NonNull Activity activity,
                      @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {
        // Clears the flag so the new timeout can report. Resets the shared state so init starts
        // the SDK again. The reset also detaches callbacks for the video adapter until init
        // reinstalls the delegate.
        delegateDispatched = false;
        ChartboostMediation.INSTANCE.reset();
        init(activity, mediationAdapterListener);
    }


    // +-----------------------------------------------------------------+
    // |                                                                 |
    // | Internal Mediation delegate                                     |
    // |                                                                 |
    // +-----------------------------------------------------------------+

    private final ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

        /**
         * Called after a rewarded video has been loaded from the Chartboost API
         * servers and cached locally.
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didCacheRewardedVideo(String location) {
            // A load already reported, by the timeout or a callback, is not reported again.
            if (delegateDispatched) return;
            // Setting the flag makes the pending timeout do nothing.
            delegateDispatched = true;
            notifyMediationLoad(true);
            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", true);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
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
            // A load already reported, by the timeout or a callback, is not reported again.
            if (delegateDispatched) return;
            delegateDispatched = true;
            notifyMediationLoad(false);
            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
        }

        /**
         * Called after a rewarded video has been closed.
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didCloseRewardedVideo(String location) {
            DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
        }

        /**
         * Called after a rewarded video has been clicked.
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didClickRewardedVideo(String location) {
            DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
        }

        /**
         * Called after a rewarded video has been viewed completely and user is eligible for reward.
         *
         * @param location The location of the video.
         * @param value    The reward value for user.
         */
        @Override
        public void didCompleteRewardedVideo(String location, int value) {

        }

        /**
         * Called after a rewarded video has been displayed on the screen.
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didDisplayRewardedVideo(String location) {
            DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
        }
    };
}
