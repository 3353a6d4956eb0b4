/*
 * Wraps an AdMob InterstitialAd as a full-screen adapter. init builds the ad and its listener and
 * loads it with a request kept in a field. Unlike the banner, the load callbacks always log and
 * send analytics and never remove the listener. show displays the ad only when a load has
 * succeeded and then clears the flag. Closing notifies delegates and reloads with the stored
 * request. Opening is reported as a show and leaving the app as a click.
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

public final class AdmobInterstitialMediation extends InterstitialMediation implements GeneralInterface {

    private InterstitialAd interstitialAd;
    private boolean loaded = false;
    /**
     * Kept so that onAdClosed can reload with the same request that init built.
     */
    private AdRequest adRequest;

    @Override public int getName() {
        return MediationNames.MEDIATION_ADMOB;
    }

    @Override public void init(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        setMediationListener(listener);
        final String adId = String.valueOf(getConfig().get(AdmobMediation.KEY_ID));
        this.interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Set before notifying, so isLoaded is already true for any call made during the
                // notification.
                loaded = true;
                notifyMediationLoad(loaded);
                Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", loaded);
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loaded = false;
                notifyMediationLoad(loaded);
                Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", loaded);
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
            }

            @Override
            public void onAdOpened() {
                // Opening the interstitial counts as a show, not a click.
                DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app from the ad is what counts as a click here.
                DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
            }

            @Override
            public void onAdClosed() {
                DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
                // After a close the same request is reloaded, so the adapter is ready again once
                // that reload reports its result.
                interstitialAd.loadAd(adRequest);
            }
        });
        interstitialAd.setAdUnitId(adId);
        // Assigned before the first loadAd, so the field is set before any close can trigger a
        // reload.
        adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        interstitialAd.loadAd(adRequest);
    }

    @Override public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        // The previous InterstitialAd is not destroyed; init creates a new one and replaces the
        // field.
        init(activity, listener);
    }

    @Override public boolean hasDependencies() {
        return AdmobMediation.INSTANCE.hasDependencies();
    }

    @Override public boolean isLoaded() {
        // Both are needed, since the flag alone could be true while no ad object exists.
        return interstitialAd != null && loaded;
    }

    @Override public boolean show(@NonNull Activity activity, @NonNull String extra) {
        // The extra is stored even when nothing is shown and the method returns false.
        setExtra(extra);
        if (isLoaded()) {
            interstitialAd.show();
            // The shown ad is used up until the reload after closing reports.
            loaded = false;
            return true;
        }
        // Without a successful load nothing is shown, and the flag stays as it is.
        return false;
    }

}
