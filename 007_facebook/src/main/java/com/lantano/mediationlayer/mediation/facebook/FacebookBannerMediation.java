/*
 * Connects a Facebook banner view to the mediation layer's banner contract. init stores the
 * mediation listener, reads the placement id from config, builds a banner of fixed height 50,
 * attaches callbacks and starts the load; retry just runs init again. Each load callback sets the
 * loaded flag and passes it to notifyMediationLoad. It logs and sends analytics only while a
 * listener is still attached, then drops the listener. Clicks always go to DelegateManager and
 * Analytics, whatever the listener state.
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

public final class FacebookBannerMediation extends BannerMediation implements BannerInterface {
    /**
     * Replaced by a new view on every init; getViewAd hands the current one to the base class and
     * returns null before the first init.
     */
    private AdView adView;
    /**
     * Written only by the load callbacks, so init does not reset it; after retry it keeps the
     * previous result until the new load answers.
     */
    private boolean loaded = false;

    @Override
    public int getName() {
        return MediationNames.MEDIATION_FACEBOOK;
    }

    @Override
    @Nullable
    protected ViewGroup getViewAd() {
        return this.adView;
    }

    @Override
    @NonNull
    protected List<Pair<String, String>> getCustomAnalyticsParams() {
        // A new empty list each call, so this network adds no custom analytics parameters.
        return new ArrayList<>();
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        setMediationListener(listener);
        // String.valueOf turns a null value into the text "null" instead of throwing, so the load
        // fails later in the SDK rather than here.
        String placementId = String.valueOf(getConfig().get(FacebookMediation.KEY_PLACEMENT_ID));
        this.adView = new AdView(activity, placementId, AdSize.BANNER_HEIGHT_50);
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                loaded = true;
                notifyMediationLoad(loaded);
                if (hasMediationListener()) {
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", loaded);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
                }
                // Removing the listener after the first result means a later load result on this
                // view still calls notifyMediationLoad but is neither logged nor counted.
                removeMediationListener();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loaded = false;
                notifyMediationLoad(loaded);
                if (hasMediationListener()) {
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", loaded);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
                }
                removeMediationListener();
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
        // The load runs asynchronously, and its outcome arrives only through onAdLoaded or onError
        // above.
        this.adView.loadAd();
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        // Each retry builds a fresh AdView and starts a new load, rather than reloading the old
        // one.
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
