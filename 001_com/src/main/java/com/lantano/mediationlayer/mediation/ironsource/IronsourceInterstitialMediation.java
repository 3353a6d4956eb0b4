/*
 * Drives IronSource interstitials through the shared IronsourceMediation entry point. setUp reads
 * the app id from the config. init stores the caller's listener and asks the shared entry point to
 * start the SDK; only when that reports success does it register the interstitial listener and
 * start a load. Load results, shows, clicks and closes all arrive on that one listener, which
 * forwards them to notifyMediationLoad, the delegate manager and analytics, and a close starts the
 * next load. show stores the extra and shows only when an app id is set and the SDK reports an
 * interstitial ready.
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
 *  Implementation of the ironsource Interstitial mediation.
 */

public class IronsourceInterstitialMediation extends InterstitialMediation implements GeneralInterface {

    private String appId;
    private boolean dispatched = false;
    private boolean skipFirstCallback = false;

    /**
     * A single listener instance for the life of this object, so registering it again in show does
     * not change which object gets called back.
     */
    private final InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            notifyMediationLoad(true);
            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium()?" premium":"", true);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
        }

        // Reports failure only for a load. A failed show is ignored below and produces no load
        // result.
        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            notifyMediationLoad(false);
            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium()?" premium":"", false);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
        }

        @Override
        public void onInterstitialAdOpened() {
            // Ignore this method
        }

        @Override
        public void onInterstitialAdClosed() {
            DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
            // A shown interstitial is used up, so the next one is loaded.
            IronSource.loadInterstitial();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            // Ignore this method
        }

        @Override
        public void onInterstitialAdClicked() {
            DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
        }
    };

    @Override
    public boolean hasDependencies() {
        return IronsourceMediation.INSTANCE.hasDependencies();
    }

    @Override
    public void setUp(@NonNull Config config) {
        super.setUp(config);
        // If the app id value is null, String.valueOf gives the non-empty text "null", which passes
        // the check in isLoaded().
        appId = String.valueOf(config.get(IronsourceMediation.KEY_APP_ID));
    }

    /**
     * Checks the app id first, so the SDK is asked about readiness only when an app id is set.
     */
    @Override
    public boolean isLoaded() {
        return !PreConditions.isEmptyOrNull(appId) && IronSource.isInterstitialReady();
    }

    @Override
    public int getName() {
        return MediationNames.MEDIATION_IRONSOURCE;
    }

    /**
     * The caller's listener hears about ad loads through notifyMediationLoad, not about the SDK
     * start. The inner listener passed to the shared init only triggers the first load.
     */
    @Override
    public void init(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {
        setMediationListener(mediationAdapterListener);

        IronsourceMediation.INSTANCE.init(activity, appId, new MediationAdapter.MediationAdapterListener() {
            @Override
            public void onLoad(boolean success) {
                // The shared entry point passes true on every call it makes, so this branch runs
                // each time it reports.
                if(success){
                    IronSource.setInterstitialListener(interstitialListener);
                    IronSource.loadInterstitial();
                }
            }
        });
    }

    /**
     * Clearing the shared guards makes the next init start the SDK again instead of reusing the
     * earlier start. This also affects the rewarded class, which uses the same entry point.
     */
    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {
        IronsourceMediation.INSTANCE.reset();
        init(activity, mediationAdapterListener);
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {

        setExtra(extra);

        if(isLoaded()){
            // The SDK's interstitial listener is set through a static call. It is set again just
            // before showing so that this object's listener receives the show, click and close
            // callbacks.
            IronSource.setInterstitialListener(interstitialListener);
            IronSource.showInterstitial();
            return true;
        }

        return false;

    }
}
