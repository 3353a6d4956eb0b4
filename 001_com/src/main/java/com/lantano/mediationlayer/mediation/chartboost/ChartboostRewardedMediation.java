/*
 * Adapts Chartboost rewarded video to the mediation layer. setUp reads the app id and signature
 * from the config. init puts this adapter's delegate in the rewarded slot of the shared
 * ChartboostMediation, starts the SDK if needed, arms a main-thread timeout and caches the
 * "Default" location. The load callbacks and the timeout share delegateDispatched, so each attempt
 * reports its load result once.
 */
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

public final class ChartboostRewardedMediation extends RewardedMediation implements GeneralInterface {

    private String appId;
    private String appSignature;

    /**
     * False while a load attempt is waiting for its result. Whichever runs first of the cache
     * callback, the fail callback or the timeout sets it to true.
     */
    private boolean delegateDispatched = false;

    // Holds the pending load timeout, so a new attempt can drop the previous one
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    private final ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

        @Override
        public void didCacheRewardedVideo(String location) {
            // A load already reported, by the timeout or a callback, is not reported again.
            if (delegateDispatched) return;
            delegateDispatched = true;

            notifyMediationLoad(true);

            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", true);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            // A load already reported, by the timeout or a callback, is not reported again.
            if (delegateDispatched) return;
            delegateDispatched = true;

            notifyMediationLoad(false);
            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            // Close, click and show events are forwarded without checking delegateDispatched, so
            // they are reported whatever the load outcome was.
            DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
        }

        @Override
        public void didClickRewardedVideo(String location) {
            DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {

        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
        }

    };

    @Override
    public int getName() {
        return MediationNames.MEDIATION_CHARTBOOST;
    }

    @Override
    public void setUp(@NonNull Config config) {
        super.setUp(config);

        // The credentials are kept as strings and used only by init, so setUp has to run before
        // init.
        this.appId = String.valueOf(config.get(ChartboostMediation.KEY_APP_ID));
        this.appSignature = String.valueOf(config.get(ChartboostMediation.KEY_APP_SIGNATURE));
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {
        // The listener is replaced first, so any result reported after this point goes to this
        // listener, including a late one from an earlier attempt.
        setMediationListener(mediationAdapterListener);
        // Each load reports once, through its own timeout or a callback.
        delegateDispatched = false;

        // The slot is filled before the SDK starts, so the forwarding delegate already has a
        // target when the first callbacks arrive.
        ChartboostMediation.INSTANCE.setDelegate(MediationType.REWARDED_VIDEO, chartboostDelegate);
        ChartboostMediation.INSTANCE.init(activity, appId, appSignature);

        // Reports a failed load if no callback arrives before the timeout
        // One still pending from an earlier attempt is dropped first.
        timeoutHandler.removeCallbacksAndMessages(null);
        // Example: if neither callback arrives within DEFAULT_MEDIATION_TIMEOUT milliseconds, the
        // runnable finds the flag false, sets it and reports a failed load. A cache callback that
        // arrives later is then ignored.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!delegateDispatched) {
                    delegateDispatched = true;

                    notifyMediationLoad(false);
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
                }
            }
        }, DEFAULT_MEDIATION_TIMEOUT);

        // Uses the same "Default" location that isLoaded and show query, so all three have to
        // change together.
        Chartboost.cacheRewardedVideo("Default");
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull final MediationAdapter.MediationAdapterListener listener) {
        this.delegateDispatched = false;

        // Resetting the shared instance makes the following init start the SDK again. This also
        // affects the interstitial adapter, whose slot stays set.
        ChartboostMediation.INSTANCE.reset();

        init(activity, listener);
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
    public boolean show(@NonNull Activity activity, @NonNull String infoExtra) {
        // The extra is stored even when nothing is shown, and later show, click and close
        // notifications carry it.
        setExtra(infoExtra);

        boolean showed = false;

        // Returns true as soon as the SDK is asked to show a cached video, before any display
        // callback arrives.
        if (isLoaded()) {
            Chartboost.showRewardedVideo("Default");
            showed = true;
        }

        return showed;
    }

}
