/*
 * Adapts AdColony interstitial zones to the video-ad slot of the mediation layer, requesting ads
 * without any ad options. setUp reads the app id and zone id and registers the zone with the
 * AdColonyMediation singleton. init configures the SDK once through that singleton and then
 * requests an ad. One listener stores the filled interstitial, reports load results, show, close
 * and click events, and requests a new ad after each close or expiry.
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
 * The AdColony mediation class.
 */
@SuppressWarnings("unused")
public final class AdColonyVideoMediation extends VideoMediation implements GeneralInterface {

    private String appId;
    private String zoneId;

    @Override
    public int getName() {
        return MediationNames.MEDIATION_ADCOLONY;
    }

    @Override
    public void setUp(@NonNull Config config) {
        super.setUp(config);

        this.appId = String.valueOf(config.get(AdColonyMediation.KEY_APP_ID));
        this.zoneId = String.valueOf(config.get(AdColonyMediation.KEY_ID));

        // This must happen before the first AdColonyMediation.init of any adapter, since configure
        // only receives the zones registered by then.
        AdColonyMediation.INSTANCE.setup(getType(), zoneId);
    }

    @Override
    public void init(@NonNull Activity activity,
                     @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {

        setMediationListener(mediationAdapterListener);

        // Only the first call after startup or reset reaches AdColony.configure; later calls go
        // straight on to the ad request.
        AdColonyMediation.INSTANCE.init(activity, appId);

        loadVideo();
    }

    @Override
    public void retry(@NonNull Activity activity,
                      @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {
        // Resetting first forces init to configure AdColony again with every zone registered so
        // far.
        AdColonyMediation.INSTANCE.reset();
        init(activity, mediationAdapterListener);
    }

    private AdColonyInterstitial adColonyInterstitial;

    private void loadVideo() {
        // No AdColonyAdOptions are passed here, so no dialog options are set for this request.
        AdColony.requestInterstitial(zoneId, adColonyInterstitialListener);
    }

    @Override
    public boolean hasDependencies() {
        return AdColonyMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // False before the first fill, after an unfilled request, and once the held ad reports
        // that it has expired.
        return adColonyInterstitial != null && !adColonyInterstitial.isExpired();
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {
        setExtra(extra);

        // Short-circuit evaluation keeps show from being called when no usable ad is held; the
        // extra is saved first so later callbacks carry it.
        return isLoaded() && adColonyInterstitial.show();
    }

    /**
     * The Ad Colony interstitial listener.
     */
    private final AdColonyInterstitialListener adColonyInterstitialListener = new AdColonyInterstitialListener() {

        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            // Holds the filled ad for isLoaded and show, replacing any previous one.
            AdColonyVideoMediation.this.adColonyInterstitial = adColonyInterstitial;

            notifyMediationLoad(true);

            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", true);

            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            // Dropping the stored ad makes isLoaded false until a later request fills.
            AdColonyVideoMediation.this.adColonyInterstitial = null;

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

            // Starts the next request right after close, so a new ad can load without another
            // init.
            loadVideo();
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());

            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            // Requests a replacement; the expiring ad stays stored, but isLoaded rejects it once
            // isExpired is true.
            loadVideo();
        }
    };
}
