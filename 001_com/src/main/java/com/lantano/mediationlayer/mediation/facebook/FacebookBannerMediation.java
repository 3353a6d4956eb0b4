/*
 * Loads a 50-pixel-high Facebook banner whose placement id comes from the mediation config, and
 * exposes it through getViewAd once init has run. init stores the caller's listener, builds a
 * fresh AdView, attaches a listener and starts the load. The SDK's load result sets the loaded
 * flag and goes through notifyMediationLoad. While a mediation listener is still set, the result
 * is also logged and sent to analytics, and then the listener is removed. Clicks go to the
 * delegate manager and analytics, and retry repeats init.
 */
package com.lantano.mediationlayer.mediation.facebook;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.BannerInterface;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.BannerMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 *  Implementation of the Facebook banner mediation.
 */

public final class FacebookBannerMediation extends BannerMediation implements BannerInterface {

    /**
     * Set only by the AdView callbacks. It stays false until the first result after init, and it
     * is what isLoaded reports.
     */
    private boolean loaded = false;
    private AdView adView;

    @Override
    public int getName() {
        return MediationNames.MEDIATION_FACEBOOK;
    }

    /**
     * Null until init has built the AdView.
     */
    @Nullable
    @Override
    protected ViewGroup getViewAd() {
        return adView;
    }

    /**
     * This network adds no extra analytics parameters; each call returns a new empty list.
     */
    @NonNull
    @Override
    protected List<Pair<String, String>> getCustomAnalyticsParams() {
        return new ArrayList<>();
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {

        // Set the new listener
        setMediationListener(mediationAdapterListener);

        // Initialize the AdView
        final String placementId = String.valueOf(getConfig().get(FacebookMediation.KEY_PLACEMENT_ID));

        adView = new AdView(activity, placementId, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // The flag is written first, so anything reading isLoaded during the notification
                // already sees the new value.
                loaded = false;
                notifyMediationLoad(loaded);

                if(hasMediationListener()){
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium()?" premium":"", loaded);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
                }

                // The listener is dropped after each result, so the log and analytics above stay
                // tied to the listener that init set.
                removeMediationListener();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loaded = true;
                notifyMediationLoad(loaded);

                if(hasMediationListener()){
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium()?" premium":"", loaded);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
                }

                removeMediationListener();

            }

            // Impressions are not reported; only clicks reach the delegate manager.
            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
            }
        });

        // Launch the ad load action
        adView.loadAd();
    }

    /**
     * Builds a new AdView, which replaces the old one instead of reloading it.
     */
    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {
        init(activity, mediationAdapterListener);
    }

    @Override
    public boolean hasDependencies() {
        return FacebookMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }
}
