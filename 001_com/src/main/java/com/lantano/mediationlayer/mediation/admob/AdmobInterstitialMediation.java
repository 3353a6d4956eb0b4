/*
 * Wraps an AdMob InterstitialAd so the mediation layer can load it, ask whether it is ready and
 * show it. init creates the ad, registers a listener and starts the first load with a request kept
 * in a field. After a shown ad is closed, the listener reloads with that same request, so one ad
 * is kept in flight. The loaded flag is set by the load callbacks and cleared by show, and
 * isLoaded reads it. Every load result is logged and sent to analytics, because the mediation
 * listener is never removed here.
 */
package com.lantano.mediationlayer.mediation.admob;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.InterstitialMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;

/**
 * The {@link InterstitialMediation} for creating, loading and showing Admob interstitials.
 */
public final class AdmobInterstitialMediation extends InterstitialMediation implements GeneralInterface {

    /**
     * {@link InterstitialAd} for the given {@link AdmobInterstitialMediation}.
     */
    private InterstitialAd interstitialAd;

    /**
     * Ad request for the given {@link AdmobInterstitialMediation}.
     */
    private AdRequest adRequest;

    /**
     * The state of the {@link GeneralInterface}.
     */
    private boolean loaded = false;

    @Override
    public int getName() {
        return MediationNames.MEDIATION_ADMOB;
    }

    @Override
    public void init(@NonNull Activity activity , @NonNull final MediationAdapter.MediationAdapterListener listener) {
        // Set the listener.
        setMediationListener(listener);
        // The unit id comes from the same config key as the banner; String.valueOf turns a missing
        // value into the text "null", which then reaches setAdUnitId.
        final String adId = String.valueOf(getConfig().get(AdmobMediation.KEY_ID));
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
                // Reloads with the stored request as soon as the ad is closed; adRequest is
                // assigned before the first loadAd, so it is set by the time any ad can be shown
                // and closed.
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loaded = false;
                notifyMediationLoad(loaded);
                Logger.INSTANCE.d("Load:", getType(),getHumanReadableName(), isPremium() ? " premium" : "", loaded);
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
            }

            @Override
            public void onAdLeftApplication() {
                // For this interstitial, leaving the application is what counts as a click, unlike
                // the banner, which uses onAdOpened.
                DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
            }

            @Override
            public void onAdOpened() {
                // Opening the full-screen ad is reported as the show event to delegates and
                // analytics.
                DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
            }

            @Override
            public void onAdLoaded() {
                loaded = true;
                notifyMediationLoad(loaded);
                Logger.INSTANCE.d("Load:", getType(),getHumanReadableName(), isPremium() ? " premium" : "", loaded);
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
            }
        });
        interstitialAd.setAdUnitId(adId);
        // Create a ad request
        adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        // Load the ad
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        // A retry runs init again, which replaces the ad object and the stored request and starts
        // a new load.
        init(activity, listener);
    }

    @Override
    public boolean hasDependencies() {
        return AdmobMediation.INSTANCE.hasDependencies();
    }

    // region InterstitialInterface implementation.

    @Override
    public boolean isLoaded() {
        // True only between a successful load and the next show or failed load, and never before
        // init has created the ad.
        return interstitialAd != null && loaded;
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {
        // The extra is stored first so the open, click and close callbacks triggered by this show
        // report it; when nothing is ready, the ad is untouched and false is returned.
        setExtra(extra);
        boolean result = false;
        if (isLoaded()) {
            interstitialAd.show();
            // The shown ad is used up until the reload after closing reports.
            loaded = false;
            result = true;
        }
        return result;
    }

    // endregion
}
