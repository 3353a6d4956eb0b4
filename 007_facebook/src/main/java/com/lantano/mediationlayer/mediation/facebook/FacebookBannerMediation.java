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
import com.lantano.mediationlayer.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner adapter that reports the result of a single load to the mediation listener, and keeps
 * reporting clicks for as long as the view lives.
 */
public final class FacebookBannerMediation extends BannerMediation implements BannerInterface {
    private AdView adView;
    private boolean loaded = false;

    @Override
    public int getName() {
        // Same id as the interstitial adapter and the dependency check in FacebookMediation; keep
        // all three in step.
        return 1009;
    }

    @Override
    @Nullable
    protected ViewGroup getViewAd() {
        // Null until init has run, so callers must handle a missing view.
        return this.adView;
    }

    @Override
    @NonNull
    protected List<Pair<String, String>> getCustomAnalyticsParams() {
        // Adds no extra analytics parameters. A new list is built on every call, so callers may
        // change it freely.
        return new ArrayList();
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        setMediationListener(listener);
        // String.valueOf turns a missing key into the text "null" instead of throwing, so the load
        // fails later in the SDK rather than here.
        String placementId = String.valueOf(getConfig().get(FacebookMediation.KEY_PLACEMENT_ID));
        this.adView = new AdView(activity, placementId, AdSize.BANNER_HEIGHT_50);
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Set before notifying, so a listener that calls isLoaded during the callback
                // already sees the new state.
                FacebookBannerMediation.this.loaded = true;
                FacebookBannerMediation.this.notifyMediationLoad(FacebookBannerMediation.this.loaded);
                // The listener is removed after the first load result, so a later reload still
                // updates the flag but skips logging and analytics.
                if (FacebookBannerMediation.this.hasMediationListener()) {
                    Object[] objArr = new Object[5];
                    objArr[0] = "Load:";
                    objArr[1] = FacebookBannerMediation.this.getType();
                    objArr[2] = FacebookBannerMediation.this.getHumanReadableName();
                    objArr[3] = FacebookBannerMediation.this.isPremium() ? " premium" : "";
                    objArr[4] = Boolean.valueOf(FacebookBannerMediation.this.loaded);
                    Logger.INSTANCE.d(objArr);
                    Analytics.INSTANCE.send(FacebookBannerMediation.this.getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, FacebookBannerMediation.this.getExtra());
                }
                // Runs even when no listener was set, so each init gets one load report at most.
                FacebookBannerMediation.this.removeMediationListener();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed refresh clears the flag even if an earlier load succeeded.
                FacebookBannerMediation.this.loaded = false;
                FacebookBannerMediation.this.notifyMediationLoad(FacebookBannerMediation.this.loaded);
                if (FacebookBannerMediation.this.hasMediationListener()) {
                    Object[] objArr = new Object[5];
                    objArr[0] = "Load:";
                    objArr[1] = FacebookBannerMediation.this.getType();
                    objArr[2] = FacebookBannerMediation.this.getHumanReadableName();
                    objArr[3] = FacebookBannerMediation.this.isPremium() ? " premium" : "";
                    objArr[4] = Boolean.valueOf(FacebookBannerMediation.this.loaded);
                    Logger.INSTANCE.d(objArr);
                    Analytics.INSTANCE.send(FacebookBannerMediation.this.getMediation(), AnalyticsEvent.REQUEST_FAILED, FacebookBannerMediation.this.getExtra());
                }
                FacebookBannerMediation.this.removeMediationListener();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Clicks go to delegates and analytics whether or not the load listener is still
                // set.
                DelegateManager.INSTANCE.notifyOnClick(FacebookBannerMediation.this.getType(), FacebookBannerMediation.this.getHumanReadableName(), FacebookBannerMediation.this.isPremium(), FacebookBannerMediation.this.getExtra());
                Analytics.INSTANCE.send(FacebookBannerMediation.this.getMediation(), AnalyticsEvent.CLICK, FacebookBannerMediation.this.getExtra());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loading starts at once; the result arrives only through the listener above.
        this.adView.loadAd();
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        // A retry builds a fresh AdView and listener. getViewAd then returns the new view, not the
        // one already shown.
        init(activity, listener);
    }

    @Override
    public boolean hasDependencies() {
        return FacebookMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        return this.loaded;
    }
}
