/*
 * Connects the IronSource SDK's interstitial ads to the mediation layer's interstitial adapter
 * contract. setUp reads the app id from the config. init registers with the shared
 * IronsourceMediation manager, and once that manager reports the SDK ready, it installs the
 * listener and requests the first ad. The listener's SDK callbacks report load results through
 * notifyMediationLoad and pass show, click and close events to DelegateManager and Analytics,
 * tagged with the extra stored by show. After each close a new load is requested, so one ad is
 * kept pending between shows.
 */
package com.lantano.mediationlayer.mediation.ironsource;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.InterstitialMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;
import com.lantano.mediationlayer.utils.PreConditions;

/**
 * Interstitial adapter for IronSource mediation.
 */
public class IronsourceInterstitialMediation extends InterstitialMediation
        implements GeneralInterface {
    /**
     * String.valueOf turns a null config value into the text "null", so this field is never null
     * after setUp.
     */
    private String appId;
    private boolean dispatched = false;
    private boolean skipFirstCallback = false;

    @Override
    public boolean hasDependencies() {
        return IronsourceMediation.INSTANCE.hasDependencies();
    }

    @Override
    public void setUp(@NonNull Config config) {
        super.setUp(config);
        // setUp must run before init, because init hands appId to the shared manager; the rewarded
        // adapter reads the same config key.
        appId = String.valueOf(config.get(IronsourceMediation.KEY_APP_ID));
    }

    @Override
    public boolean isLoaded() {
        // Combines the app id check with the SDK's own ready flag, which belongs to the SDK as a
        // whole rather than to this adapter object.
        return !PreConditions.isEmptyOrNull(appId) && IronSource.isInterstitialReady();
    }

    @Override
    public int getName() {
        return MediationNames.MEDIATION_IRONSOURCE;
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener adapterListener) {
        // Stored first so that notifyMediationLoad, called from the SDK listener, reaches this
        // caller.
        setMediationListener(adapterListener);
        // The shared manager only runs init once until reset; every adapter calling this gets
        // its onLoad once the SDK is up.
        IronsourceMediation.INSTANCE.init(activity, appId, new MediationAdapter.MediationAdapterListener() {
            @Override
            public void onLoad(boolean success) {
                // The manager only ever passes true, so this runs once the SDK init finishes;
                // until then no load is requested and isLoaded stays false.
                if (success) {
                    IronSource.setInterstitialListener(interstitialListener);
                    IronSource.loadInterstitial();
                }
            }
        });
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener adapterListener) {
        // Clearing the manager's flags makes the following init start a fresh SDK init instead of
        // replaying the earlier result.
        IronsourceMediation.INSTANCE.reset();
        init(activity, adapterListener);
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {
        // The extra is stored even when nothing is shown, so later events carry this placement.
        setExtra(extra);

        if (isLoaded()) {
            // Set again before showing, since the SDK holds a single interstitial listener, so
            // this adapter gets the show callbacks.
            IronSource.setInterstitialListener(interstitialListener);
            IronSource.showInterstitial();

            // True only means the show was requested; the outcome arrives later through the
            // listener.
            return true;
        }

        return false;
    }

    private final InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            // Load success is passed to the mediation listener before it is logged and sent to
            // analytics.
            notifyMediationLoad(true);
            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", true);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            // A failure is reported once and nothing reloads here; a new load comes only from
            // retry or a later close.
            notifyMediationLoad(false);
            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
        }

        @Override
        public void onInterstitialAdOpened() {

        }

        @Override
        public void onInterstitialAdClosed() {
            DelegateManager.INSTANCE.notifyOnClose(getType(),
                    getHumanReadableName(),
                    isPremium(), getExtra());
            // A shown interstitial is used up, so the next one is loaded.
            IronSource.loadInterstitial();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            // The show is counted only when the SDK confirms it, not when show returns true.
            DelegateManager.INSTANCE.notifyOnShow(getType(),
                    getHumanReadableName(),
                    isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

        }

        @Override
        public void onInterstitialAdClicked() {
            // Clicks go to both the delegates and analytics with the same stored extra.
            DelegateManager.INSTANCE.notifyOnClick(getType(),
                    getHumanReadableName(),
                    isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
        }
    };
}
