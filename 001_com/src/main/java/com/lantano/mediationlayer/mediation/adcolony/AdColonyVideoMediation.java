/*
 * Connects AdColony video interstitials to the mediation layer's video contract, following the
 * same flow as the rewarded adapter. setUp must run before init: it registers the zone with the
 * shared AdColonyMediation. init configures the SDK once and requests an ad. Listener callbacks
 * store the filled ad, report load results and user events, and request a new ad on close or
 * expiry. Requests carry no ad options, and a click is also sent to Analytics.
 */
package com.lantano.mediationlayer.mediation.adcolony;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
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
 * AdColony video ads mediation.
 */
@SuppressWarnings("unused")
public final class AdColonyVideoMediation extends VideoMediation implements
                                                                 GeneralInterface {

    private String appId;
    private String zoneId;

    /**
     * Written only by the listener callbacks below; null means no filled ad is held.
     */
    private AdColonyInterstitial adColonyInterstitial;

    private final AdColonyInterstitialListener adColonyInterstitialListener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            adColonyInterstitial = ad;

            notifyMediationLoad(true);

            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", true);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());

        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            // A no-fill drops any previously held ad, so isLoaded turns false.
            adColonyInterstitial = null;

            notifyMediationLoad(false);

            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());

            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());

            // Requests the next ad right after close so one is ready for the following show.
            loadVideo();
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());

            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            // Starts a replacement request before the held ad expires, since isLoaded rejects
            // expired ads.
            loadVideo();
        }
    };

    @Override
    public int getName() {
        return MediationNames.MEDIATION_ADCOLONY;
    }

    @Override
    public void setUp(@NonNull Config config) {
        super.setUp(config);

        // Both ids go through String.valueOf, so a config without these keys leaves them as the
        // text "null" instead of a null reference.
        appId = String.valueOf(config.get(AdColonyMediation.KEY_APP_ID));
        zoneId = String.valueOf(config.get(AdColonyMediation.KEY_ID));

        // Adds this zone to the shared list that the first init passes to AdColony.configure.
        AdColonyMediation.INSTANCE.setup(getType(), zoneId);
    }

    @Override
    public void init(@NonNull final Activity activity,
                     @NonNull final MediationAdapter.MediationAdapterListener listener) {
        setMediationListener(listener);

        AdColonyMediation.INSTANCE.init(activity, appId);

        loadVideo();
    }

    @Override
    public void retry(@NonNull final Activity activity,
                      @NonNull final MediationAdapter.MediationAdapterListener listener) {
        // Reset clears the shared dispatched flag so that init reconfigures the SDK before it
        // requests again.
        AdColonyMediation.INSTANCE.reset();
        init(activity, listener);
    }

    private void loadVideo() {
        // Unlike the rewarded adapter, no AdColonyAdOptions are passed, so no dialog settings from
        // the config apply here.
        AdColony.requestInterstitial(zoneId, adColonyInterstitialListener);
    }

    @Override
    public boolean hasDependencies() {
        return AdColonyMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        return adColonyInterstitial != null && !adColonyInterstitial.isExpired();
    }

    @Override
    public boolean show(@NonNull final Activity activity,
                        @NonNull final String extra) {
        setExtra(extra);

        // Short-circuits to false without calling the SDK when the ad is missing or expired.
        return isLoaded() && adColonyInterstitial.show();
    }
}
