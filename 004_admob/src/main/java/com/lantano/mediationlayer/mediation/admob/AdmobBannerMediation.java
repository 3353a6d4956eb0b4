/*
 * Wraps an AdMob AdView as a banner adapter. init stores the listener, reads the ad unit id from
 * config, builds a new view with a load listener and the smart banner size, and starts one load.
 * Each load result sets the flag behind isLoaded, is passed to notifyMediationLoad, and is logged
 * and sent to analytics only while a listener is held; the listener is then removed. getViewAd
 * hands out the same view, and pause and resume forward to it.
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

public final class AdmobBannerMediation extends BannerMediation implements BannerInterface {

    /**
     * Replaced by every init; null before the first init, which is why getViewAd may return null
     * and pause and resume check for null.
     */
    private AdView adView;
    /**
     * Written only by the load callbacks, so it holds the last reported result and stays false
     * until one arrives.
     */
    private boolean loaded = false;

    @Override public int getName() {
        return MediationNames.MEDIATION_ADMOB;
    }

    @Nullable
    @Override protected ViewGroup getViewAd() {
        return adView;
    }

    @NonNull
    @Override protected List<Pair<String, String>> getCustomAnalyticsParams() {
        // A new empty list on each call, so this adapter adds no analytics parameters of its own.
        return new ArrayList<>();
    }

    @Override public void init(@NonNull final Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        setMediationListener(listener);
        // String.valueOf turns a null "id" value into the text "null".
        final String adId = String.valueOf(getConfig().get(AdmobMediation.KEY_ID));
        this.adView = new AdView(activity);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The flag is set before notifying, so isLoaded already returns true if anything
                // calls it during the notification.
                loaded = true;
                notifyMediationLoad(loaded);
                if (hasMediationListener()) {
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", loaded);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
                }
                // Removal comes after the hasMediationListener check; moving it earlier would skip
                // the log and analytics for this result.
                removeMediationListener();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loaded = false;
                notifyMediationLoad(loaded);
                if (hasMediationListener()) {
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", loaded);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
                }
                removeMediationListener();
            }

            @Override
            public void onAdOpened() {
                // For a banner, opening the ad is reported as a click, both to delegates and to
                // analytics.
                DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
            }

            @Override
            public void onAdClosed() {
                // Nothing to do here
            }

            @Override
            public void onAdLeftApplication() {
                // Nothing to do here
            }
        });

        // The unit id is set on the view before loadAd is called below.
        adView.setAdUnitId(adId);
        adView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        // The request runs asynchronously; its result arrives through the listener attached above.
        adView.loadAd(adRequest);
    }

    /**
     * Retry rebuilds the whole view and listener; the previous AdView is destroyed and replaced.
     */
    @Override public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        if (adView != null) adView.destroy();
        init(activity, listener);
    }

    @Override public boolean hasDependencies() {
        return AdmobMediation.INSTANCE.hasDependencies();
    }

    @Override public boolean isLoaded() {
        // Does not check adView, so it reflects only the latest callback.
        return loaded;
    }

    @Override public void pause() {
        if (adView != null) adView.pause();
    }

    @Override public void resume() {
        if (adView != null) adView.resume();
    }
}
