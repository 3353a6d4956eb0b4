/*
 * Wraps an AdMob AdView as a smart-size banner for the mediation layer. init builds the view,
 * attaches a listener and starts one load. The listener records each outcome in the loaded flag
 * that isLoaded reads and reports it through notifyMediationLoad. The mediation listener set at
 * the start of init is removed after the first load result, so load logging and analytics happen
 * only for the result of a request started by init or retry. The view stays null until init runs,
 * which is why getViewAd can return null and pause and resume check it.
 */
package com.lantano.mediationlayer.mediation.admob;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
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
 * The {@link BannerMediation} for creating, loading and showing Admob banners.
 */
public final class AdmobBannerMediation extends BannerMediation implements BannerInterface {

    /**
     * {@link AdView} for the given {@link AdmobBannerMediation}.
     */
    private AdView adView;

    /**
     * The loaded state of the {@link AdView}.
     */
    private boolean loaded = false;

    @Override
    public int getName() {
        return MediationNames.MEDIATION_ADMOB;
    }

    /**
     * Returns the AdView built by the latest init, or null before any init; each retry replaces it
     * with a new view.
     */
    @Override
    @Nullable
    protected ViewGroup getViewAd() {
        return adView;
    }

    /**
     * Builds a fresh empty list on each call, so this banner adds no extra analytics parameters.
     */
    @Override
    @NonNull
    protected List<Pair<String, String>> getCustomAnalyticsParams() {
        return new ArrayList<>();
    }

    /**
     * Each call builds a new AdView and registers a new listener on it, replacing the field, so
     * getViewAd, pause and resume act on the newest view.
     */
    @Override
    public void init(@NonNull Activity activity, @NonNull final MediationAdapter.MediationAdapterListener listener) {
        // Set the listener.
        setMediationListener(listener);
        // The config value goes through String.valueOf, so a null id becomes the text "null"
        // rather than a null argument.
        final String adId = String.valueOf(getConfig().get(AdmobMediation.KEY_ID));
        adView = new AdView(activity);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The flag is set before notifyMediationLoad, so anything reading isLoaded during
                // that call already sees false.
                loaded = false;
                notifyMediationLoad(loaded);
                // Check if the mediation has listener, if not, actually all delegates where notify.
                if (hasMediationListener()) {
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", loaded);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
                }
                // Because the listener is removed after the first result, later results from the
                // same view still update loaded and call notifyMediationLoad but skip the log line
                // and the REQUEST_FAILED or REQUEST_SUCCESSFUL event.
                removeMediationListener();
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
                // For this banner, the ad opening is what counts as a click, both for delegates
                // and as a CLICK analytics event.
                DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
            }

            @Override
            public void onAdLoaded() {
                loaded = true;
                notifyMediationLoad(loaded);
                // Check if the mediation has listener, if not, actually all delegates where notify.
                if (hasMediationListener()) {
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", loaded);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
                }
                // This follows the same rule as the failure path: once the listener is removed,
                // repeat loads are not logged or sent to analytics until init or retry sets a
                // listener again.
                removeMediationListener();
            }
        });
        adView.setAdUnitId(adId);
        // SMART_BANNER lets the SDK size the banner to the screen width instead of using a fixed
        // size.
        adView.setAdSize(AdSize.SMART_BANNER);
        // Create a ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        // Load the ad.
        adView.loadAd(adRequest);
    }

    /**
     * A retry is a full init: a new AdView, a new listener and a new load request.
     */
    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        init(activity, listener);
    }

    @Override
    public boolean hasDependencies() {
        return AdmobMediation.INSTANCE.hasDependencies();
    }

    // region BannerInterface implementation.

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * pause and resume are forwarded to the AdView and do nothing before init has created it.
     */
    @Override
    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    // endregion
}
