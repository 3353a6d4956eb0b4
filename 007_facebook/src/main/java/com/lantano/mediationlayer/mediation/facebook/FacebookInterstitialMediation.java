/*
 * Connects a Facebook interstitial ad to the mediation layer's full-screen contract. init stores
 * the listener, destroys any earlier ad, creates a new one for the configured placement and starts
 * a load. Load results are reported on every callback and the listener is never removed, so
 * reloads are reported too. show records the extra value and shows the ad only when the SDK says
 * it is loaded. Closing the ad starts a new load on the same object, so one instance serves
 * repeated shows.
 */
package com.lantano.mediationlayer.mediation.facebook;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.InterstitialMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;

public final class FacebookInterstitialMediation extends InterstitialMediation implements GeneralInterface {
    /**
     * Null until the first init, then replaced on each init or retry.
     */
    private InterstitialAd interstitialAd;

    @Override
    public int getName() {
        return MediationNames.MEDIATION_FACEBOOK;
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        setMediationListener(listener);
        // A null value becomes the text "null" here, not an exception.
        String placementId = String.valueOf(getConfig().get(FacebookMediation.KEY_PLACEMENT_ID));
        // An earlier ad, from a failed or earlier init, is destroyed so its callbacks end.
        if (this.interstitialAd != null) this.interstitialAd.destroy();
        this.interstitialAd = new InterstitialAd(activity, placementId);
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
                // Reloading on close prepares the next show; its result comes back through
                // onAdLoaded or onError on this same listener.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Unlike the banner, this keeps the listener attached, so a failed reload after
                // dismissal is also reported, logged and counted.
                notifyMediationLoad(false);
                Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                notifyMediationLoad(true);
                Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", true);
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
            }

            @Override
            public void onAdClicked(Ad ad) {
                DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        this.interstitialAd.loadAd();
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        init(activity, listener);
    }

    @Override
    public boolean hasDependencies() {
        return FacebookMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // Asks the SDK rather than keeping a flag; the null check makes this false, and show
        // return false, before any init.
        return this.interstitialAd != null && this.interstitialAd.isAdLoaded();
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {
        // Stored before the loaded check, so the show event reads it from getExtra; it is kept
        // even when nothing is shown.
        setExtra(extra);
        if (isLoaded()) {
            this.interstitialAd.show();
            return true;
        }
        return false;
    }
}
