/*
 * Adapts a Facebook Audience Network InterstitialAd to the interstitial provider contract. setUp
 * binds the shared FacebookMediation manager. load initializes the SDK once, replaces any earlier
 * ad with a fresh one for the configured placement, and maps its callbacks onto AdEvent values.
 * isLoaded asks the SDK object directly, and show displays the ad only when that check passes,
 * recording the location first.
 */
package com.garmedex.mediationlayer.providers.facebook;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

/**
 * Facebook Interstitial Mediation
 */
public final class FacebookInterstitialMediation extends InterstitialProvider implements GeneralInterface {

    /**
     * Null before the first load, and replaced on each later load.
     */
    private InterstitialAd interstitialAd;

    @Override
    public void setUp(@NonNull Config config, boolean consent,
                      MediationEventsHandler mediationEventsHandler) {
        // Bound to the Facebook singleton ahead of the base setup, as in the other Facebook
        // providers.
        providerManager = FacebookMediation.getInstance();
        super.setUp(config, consent, mediationEventsHandler);
    }

    /**
     * Load the provider
     * Encapsulation of layer for Providers
     */
    @Override
    public void load(@NonNull final Activity activity) {
        // Initializes the Audience Network SDK only on the first call across all Facebook
        // providers, because FacebookMediation tracks this in its dispatched flag.
        FacebookMediation.getInstance().init(activity);
        final String placementId = String.valueOf(getConfig().get(FacebookMediation.KEY_PLACEMENT_ID));
        // Release any previous ad before requesting a new one
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new InterstitialAd(activity, placementId);
        // The listener is attached before loadAd, so the outcome of this load reaches it.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The failed ad is released at once; codes other than no fill go out as Error
                // carrying the SDK message.
                interstitialAd.destroy();
                // 1001: no fill
                if (adError.getErrorCode() == 1001) {
                    sendAdEvent(AdEvent.NoAd, adError.getErrorMessage());
                } else {
                    sendAdEvent(AdEvent.Error, adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Loaded, Clicked, Presented and Closed are passed through one-to-one from the
                // matching SDK callbacks.
                sendAdEvent(AdEvent.Loaded);
            }

            @Override
            public void onAdClicked(Ad ad) {
                sendAdEvent(AdEvent.Clicked);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                //do nothing
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                sendAdEvent(AdEvent.Presented);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                sendAdEvent(AdEvent.Closed);
            }

        });
        interstitialAd.loadAd();
    }

    /**
     * Check if provider has dependencies
     *
     * @return true (exists ) or false (not exists)
     */
    @Override
    public boolean hasDependencies() {
        return FacebookMediation.getInstance().hasDependencies();
    }

    /**
     * Check it provider is loaded
     *
     * @return true (loaded ) or false (not loaded)
     */
    @Override
    public boolean isLoaded() {
        // The null check covers calls made before the first load.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    /**
     * Show the ad if it is loaded
     *
     * @return true if the ad was shown
     */
    @Override
    public boolean show(@NonNull final Activity activity, @NonNull String location) {
        // The location is stored even when nothing is shown; for example, show("menu") on an
        // unloaded ad still records "menu" and returns false.
        setAdLocation(location);
        if (isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    /**
     * return name Provider
     *
     * @return id from the list Providers
     */
    @Override
    public int getName() {
        return MediationNames.MEDIATION_FACEBOOK;
    }
}
