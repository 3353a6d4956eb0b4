/*
 * Adapts Chartboost interstitials to the mediation layer under the VIDEO type. setUp takes the
 * credentials from the config. init fills the video slot of the shared ChartboostMediation, starts
 * the SDK once, arms a main-thread timeout and caches the "Default" interstitial location.
 * delegateDispatched, shared by the load callbacks and the timeout, keeps each attempt to a single
 * load result, and isLoaded and show query that same location.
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
import com.lantano.mediationlayer.mediation.VideoMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;

public final class ChartboostVideoMediation extends VideoMediation implements GeneralInterface {

    private String appId;
    private String appSignature;

    /**
     * Stays false until the cache callback, the fail callback or the timeout reports the current
     * attempt, and init clears it again for the next one.
     */
    private boolean delegateDispatched = false;

    // Holds the pending load timeout, so a new attempt can drop the previous one
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    private final ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

        @Override
        public void didCacheInterstitial(String location) {
            // A load already reported, by the timeout or a callback, is not reported again.
            if (delegateDispatched) return;
            delegateDispatched = true;

            notifyMediationLoad(true);
            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", true);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
        }


        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            // A load already reported, by the timeout or a callback, is not reported again.
            if (delegateDispatched) return;
            delegateDispatched = true;

            notifyMediationLoad(false);
            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
        }


        // Close, click and display events are forwarded whatever delegateDispatched holds, so they
        // still reach DelegateManager after a timed-out load.
        @Override
        public void didCloseInterstitial(String location) {
            DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
        }


        @Override
        public void didClickInterstitial(String location) {
            DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
        }


        @Override
        public void didDisplayInterstitial(String location) {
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

        // Both values are only read by init, so setUp has to run before init.
        this.appId = String.valueOf(config.get(ChartboostMediation.KEY_APP_ID));
        this.appSignature = String.valueOf(config.get(ChartboostMediation.KEY_APP_SIGNATURE));
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {
        // The new listener takes effect at once, so a late callback from an earlier attempt that
        // arrives after the flag is cleared is reported to it.
        setMediationListener(mediationAdapterListener);
        // Each load reports once, through its own timeout or a callback.
        delegateDispatched = false;

        // The VIDEO type fills the same slot as INTERSTITIAL, so this replaces any delegate stored
        // there for either type.
        ChartboostMediation.INSTANCE.setDelegate(MediationType.VIDEO, chartboostDelegate);
        ChartboostMediation.INSTANCE.init(activity, appId, appSignature);

        // Reports a failed load if no callback arrives before the timeout
        // One still pending from an earlier attempt is dropped first.
        timeoutHandler.removeCallbacksAndMessages(null);
        // Example: with no cache or fail callback within DEFAULT_MEDIATION_TIMEOUT milliseconds,
        // this runnable sets the flag and reports failure. A success arriving afterwards finds the
        // flag set and is dropped.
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

        // The cache request is made after the delegate and the timeout are in place, so an early
        // callback is neither lost nor followed by a second report.
        Chartboost.cacheInterstitial("Default");
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull final MediationAdapter.MediationAdapterListener listener) {
        this.delegateDispatched = false;

        // Resetting the shared instance lets the following init restart the SDK. This unregisters
        // the forwarding delegate for the rewarded adapter too until it is registered again.
        ChartboostMediation.INSTANCE.reset();

        init(activity, listener);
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
    public boolean show(@NonNull Activity activity, @NonNull String infoExtra) {
        // The extra is set even if no interstitial is cached, and it is attached to the later
        // show, click and close events.
        setExtra(infoExtra);

        boolean showed = false;

        // A true result only means the SDK was asked to show; the actual display is reported later
        // through didDisplayInterstitial.
        if (isLoaded()) {
            Chartboost.showInterstitial("Default");
            showed = true;
        }

        return showed;
    }

}
