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
import com.lantano.mediationlayer.mediation.VideoMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;

/**
 * Interstitial adapter registered under the video type. It loads and shows at the "Default"
 * location and reports the load result once, through either an SDK callback or the timeout.
 */
public final class ChartboostVideoMediation
        extends VideoMediation
        implements GeneralInterface {

    // Chartboost mediation identifier
    @Override
    public int getName() {
        // Same identifier as the rewarded adapter.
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
        // If config.get gives null, String.valueOf turns it into the text "null".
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
        // Uses the slot that interstitial adapters also use, so whichever registers last receives
        // the interstitial callbacks. It is registered before starting and caching so the result
        // of the request below arrives here.
        ChartboostMediation.INSTANCE.setDelegate(MediationType.VIDEO, chartboostDelegate);

        // Skipped if the SDK is already started and not reset since, for example by the rewarded
        // adapter.
        ChartboostMediation.INSTANCE.init(activity, appId, appSignature);

        // Handle Mediation Timeout; one still pending from an earlier attempt is dropped
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Runs on the main thread after DEFAULT_MEDIATION_TIMEOUT. It reports failure only
                // when no cache or failure callback has set the flag.
                if (!delegateDispatched) {
                    delegateDispatched = true;
                    notifyMediationLoad(false);
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
                }

            }
        }, DEFAULT_MEDIATION_TIMEOUT);

        // Uses the same location that show and isLoaded check.
        Chartboost.cacheInterstitial("Default");

    }

    @Override
    public boolean show(@NonNull Activity activity,
                        @NonNull String extra) {

        // Kept before showing so the show, click and close callbacks carry this extra.
        setExtra(extra);

        if (isLoaded()) {
            Chartboost.showInterstitial("Default");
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
        return Chartboost.hasInterstitial("Default");
    }

    @Override
    public void retry(@NonNull Activity activity,
                      @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {
        // Clears the flag so the new timeout can report, and resets so init restarts the SDK. The
        // reset also detaches callbacks for the rewarded adapter until the delegate is set again.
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

        @Override
        public void didCacheInterstitial(String location) {
            // A load already reported, by the timeout or a callback, is not reported again.
            if (delegateDispatched) return;
            // Marks the load as reported so the pending timeout does nothing.
            delegateDispatched = true;
            notifyMediationLoad(true);
            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", true);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
        }

        /**
         * Called when an interstitial has failed to load
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            // A load already reported, by the timeout or a callback, is not reported again.
            if (delegateDispatched) return;
            delegateDispatched = true;
            notifyMediationLoad(false);
            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
        }

        /**
         * Called after the interstitial has been dismissed.
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didCloseInterstitial(String location) {
            DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
        }

        /**
         * Called after an interstitial has been clicked.
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didClickInterstitial(String location) {
            DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
        }

        /**
         * Called after interstitial has been displayed on the screen.
         *
         * @param location The location for the Chartboost impression type.
         *                 This can be set to null for the default location.
         */
        @Override
        public void didDisplayInterstitial(String location) {
            DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
        }
    };
}
