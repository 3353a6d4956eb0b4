/*
 * Loads and shows a full-screen Facebook interstitial for the placement id in the mediation
 * config. init stores the caller's listener, creates the InterstitialAd, attaches a listener and
 * starts loading. Each load success or failure goes through notifyMediationLoad and is logged and
 * sent to analytics. show stores the extra first and then shows only when the SDK reports a loaded
 * ad. Show, close and click events go to the delegate manager, and a close starts loading the next
 * ad on the same object.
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

/**
 *  Implementation of the Facebook interstitial mediation.
 */

public final class FacebookInterstitialMediation extends InterstitialMediation implements GeneralInterface {

    /**
     * Null before the first init; each init or retry replaces it with a new object.
     */
    private InterstitialAd interstitialAd;

    @Override
    public int getName() {
        return MediationNames.MEDIATION_FACEBOOK;
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {

        // Set the new listener
        setMediationListener(mediationAdapterListener);

        // Initialize the Interstitial
        final String placementId = String.valueOf(getConfig().get(FacebookMediation.KEY_PLACEMENT_ID));
        // The placement id is passed through String.valueOf, so a null config value becomes the
        // text "null" rather than a null reference.
        interstitialAd = new InterstitialAd(activity, placementId);

        // Set the ad listener
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
            }

            // A shown interstitial is used up, so the same object loads again. That load's result
            // arrives through onAdLoaded or onError, just like the first one.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
                interstitialAd.loadAd();
            }

            // The listener is never removed here, so every result is logged and reported,
            // including the reloads started after a close.
            @Override
            public void onError(Ad ad, AdError adError) {
                notifyMediationLoad(false);
                Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium()?" premium":"", false);
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                notifyMediationLoad(true);
                Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium()?" premium":"", true);
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
            }

            @Override
            public void onAdClicked(Ad ad) {
                DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
            }

            // Impressions are not reported; onInterstitialDisplayed covers the show event.
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Launch the ad load action
        interstitialAd.loadAd();
    }

    /**
     * Builds a fresh InterstitialAd rather than reloading the current one.
     */
    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {
        init(activity, mediationAdapterListener);
    }

    @Override
    public boolean hasDependencies() {
        return FacebookMediation.INSTANCE.hasDependencies();
    }

    /**
     * The null check makes this return false before init instead of throwing.
     */
    @Override
    public boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    /**
     * Returns true only when an ad was ready and show was called. The extra is set even when this
     * returns false, so the next callbacks carry it.
     */
    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {

        setExtra(extra);

        if(isLoaded()){
            interstitialAd.show();
            return true;
        }

        return false;

    }

}
