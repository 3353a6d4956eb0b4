/*
 * Adapts AdsInterstitial to the InterstitialProvider framework. load builds an AdConfig from the
 * provider config and the subclass's network id, creates a new interstitial, and maps its
 * callbacks to AdEvents. It sends MONEY analytics on show for "CPM" and on click for "CPC"
 * ef_type. show displays the ad only when one is loaded. On close, the instance is dropped unless
 * checkAttempts returns true, which makes the provider report not loaded until the next load.
 */
package com.garmedex.mediationlayer.cc.adapters;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.cc.AdConfig;
import com.garmedex.mediationlayer.cc.AdsInterstitial;
import com.garmedex.mediationlayer.cc.AdsListener;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

abstract class GarmeDexInterstitialMediation extends InterstitialProvider implements GeneralInterface {

    /**
     * Null before load and after a close in which checkAttempts returned false.
     */
    private AdsInterstitial adsInterstitial;

    /**
     * Network id supplied by each concrete subclass for getAdConfig.
     */
    protected abstract int getLantanoNetwork();

    @Override
    public void load(@NonNull final Activity activity) {
        // Kept as a final local so the listener reports analytics for exactly this load's config,
        // even if load is called again.
        final AdConfig adConfig = NoGarmeDexMediation.INSTANCE.getAdConfig(activity, getConfig(), getLantanoNetwork(), MediationType.INTERSTITIAL, 0.0f);
        adsInterstitial = new AdsInterstitial();
        adsInterstitial.setListener(new AdsListener() {

            @Override
            public void onLoad(@NonNull MediationType mediationType, boolean success) {
                // A failed load is reported as an error, not as loaded.
                sendAdEvent(success ? AdEvent.Loaded : AdEvent.Error);
            }

            @Override
            public void onShow(@NonNull MediationType mediationType) {
                sendAdEvent(AdEvent.Presented);
                // A missing ef_type becomes "null" through String.valueOf and matches neither
                // "CPM" nor "CPC".
                if (String.valueOf(getConfig().get("ef_type")).equals("CPM")) {
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.MONEY, getAdLocation(), NoGarmeDexMediation.INSTANCE.createCustomAnalyticsParams(adConfig, getConfig()));
                }
            }

            @Override
            public void onClick(@NonNull MediationType mediationType) {
                sendAdEvent(AdEvent.Clicked);
                if (String.valueOf(getConfig().get("ef_type")).equals("CPC")) {
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.MONEY, getAdLocation(), NoGarmeDexMediation.INSTANCE.createCustomAnalyticsParams(adConfig, getConfig()));
                }
            }

            @Override
            public void onClose(@NonNull MediationType mediationType) {
                sendAdEvent(AdEvent.Closed);
                // Clearing the reference makes isLoaded false, so show returns false until load
                // builds a new instance.
                if (!checkAttempts()) {
                    adsInterstitial = null;
                }
            }
        });

        adsInterstitial.load(adConfig);
    }

    @Override
    public boolean hasDependencies() {
        return NoGarmeDexMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        return adsInterstitial != null && adsInterstitial.isLoaded();
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String adLocation) {
        // The location is recorded before the loaded check, so the listener's analytics use it; it
        // is recorded even when nothing is shown.
        setAdLocation(adLocation);
        // Returns false without side effects on the ad when none is ready.
        if (isLoaded()) {
            adsInterstitial.show(activity);
            return true;
        }
        return false;
    }
}
