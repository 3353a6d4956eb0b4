/*
 * Wraps a Facebook Audience Network AdView as a banner provider. setUp binds the shared
 * FacebookMediation manager. Each load initializes that SDK once, builds a new AdView sized for
 * the device, listens for its callbacks and turns errors and clicks into AdEvent calls. Those
 * callbacks set the private loaded flag, which is what isLoaded reports, and getViewAd hands the
 * current AdView to the base class.
 */
package com.garmedex.mediationlayer.providers.facebook;

import android.app.Activity;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.BannerInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.BannerProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook Banner Mediation
 */
public final class FacebookBannerMediation extends BannerProvider implements BannerInterface {

    /**
     * Written only from the AdView listener: false after any error, and true after a load that
     * passes checkAttempts().
     */
    private boolean loaded = false;
    private AdView adView;

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    protected ViewGroup getViewAd() {
        // Null until the first load, and afterwards the most recently built AdView.
        return adView;
    }

    @NonNull
    @Override
    protected List<Pair<String, String>> getCustomAnalyticsParams() {
        return new ArrayList<>();
    }

    @Override
    public void setUp(@NonNull Config config,
                      boolean consent, MediationEventsHandler mediationEvents) {
        // The Facebook singleton is set as providerManager before the base setup runs with the
        // config, consent and event handler.
        providerManager = FacebookMediation.getInstance();
        super.setUp(config, consent, mediationEvents);
    }

    /**
     * Load the provider
     * Encapsulation of layer for Providers
     */
    @Override
    public void load(@NonNull final Activity activity) {
        // Repeated calls initialize the SDK only on the first call across all Facebook providers,
        // and skip it inside the Audience Network ads process.
        FacebookMediation.getInstance().init(activity);
        final String placementId = String.valueOf(getConfig().get(FacebookMediation.KEY_PLACEMENT_ID));
        // Tablets get the 90-high banner size and other devices the 50-high one.
        if (isTablet(activity)) {
            adView = new AdView(activity, placementId, AdSize.BANNER_HEIGHT_90);
        } else {
            adView = new AdView(activity, placementId, AdSize.BANNER_HEIGHT_50);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Any error clears the ready state; codes other than no fill are reported as Error
                // with the SDK message.
                loaded = false;
                // 1001: no fill
                if (adError.getErrorCode() == 1001) {
                    sendAdEvent(AdEvent.NoAd, adError.getErrorMessage());
                } else {
                    sendAdEvent(AdEvent.Error, adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad counts as ready only when checkAttempts() allows it; otherwise loaded
                // keeps its previous value.
                if (checkAttempts()) {
                    loaded = true;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                sendAdEvent(AdEvent.Clicked);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                //do nothing
            }
        });
        adView.loadAd();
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
        return loaded;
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
