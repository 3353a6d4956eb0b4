/*
 * Loads and shows a StartApp full-screen ad through one StartAppAd object created in init. setUp
 * must run first so init can pass the app id to the shared StartAppMediation, which starts the SDK
 * only once until reset. The load listener keeps the loaded flag in step with each request and
 * reports every outcome to the mediation listener and Analytics. show displays the ad only when
 * loaded and clears the flag. On close, the display listener reports the close and requests a new
 * ad with the same load listener, so load, show, close and reload repeat as a cycle.
 */
package com.lantano.mediationlayer.mediation.startapp;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.InterstitialMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Interstitial mediation object for StartApp.
 */
public final class StartAppInterstitialMediation extends InterstitialMediation implements GeneralInterface {

    private boolean loaded = false;
    private String appId;
    private StartAppAd startAppAd;

    /**
     * This listener never removes the mediation listener, so every load result, including reloads
     * after a close, is notified and sent to Analytics.
     */
    private final AdEventListener adEventListener =
            new AdEventListener() {
                @Override
                public void onReceiveAd(final Ad ad) {
                    loaded = true;

                    /** Notify load state **/
                    notifyMediationLoad(loaded);

                    /** Send Analytics **/
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), (isPremium()) ? " premium" : "", loaded);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
                }

                @Override
                public void onFailedToReceiveAd(final Ad ad) {
                    loaded = false;

                    /** Notify load state **/
                    notifyMediationLoad(loaded);

                    /** Send Analytics **/
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), (isPremium()) ? " premium" : "", loaded);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
                }
            };

    /**
     * Reports display events to the delegates and Analytics. adNotDisplayed is empty, so a failed
     * display sends nothing and loaded stays false as show left it.
     */
    private final AdDisplayListener adDisplayListener =
            new AdDisplayListener() {
                @Override
                public void adHidden(final Ad ad) {
                    DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
                    // After closing, a new ad is requested right away so the next show can
                    // succeed once that request reports.
                    startAppAd.loadAd(adEventListener);
                }

                @Override
                public void adDisplayed(final Ad ad) {
                    DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
                }

                @Override
                public void adClicked(final Ad ad) {
                    DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
                }

                @Override
                public void adNotDisplayed(final Ad ad) {
                }
            };

    @Override
    public int getName() {
        return MediationNames.MEDIATION_STARTAPP;
    }

    @Override
    public boolean isLoaded() {
        // False before init, and after each show until the reload reports a received ad.
        return (startAppAd != null) && loaded;
    }

    @Override
    public void setUp(@NonNull Config config) {
        super.setUp(config);
        // A null appId value becomes the string "null".
        appId = String.valueOf(config.get(StartAppMediation.KEY_APP_ID));
    }

    @Override
    public boolean hasDependencies() {
        return StartAppMediation.INSTANCE.hasDependencies();
    }

    @Override
    public void init(@NonNull final Activity activity, @NonNull final MediationAdapter.MediationAdapterListener mediationListener) {
        /** Set listener **/
        setMediationListener(mediationListener);

        /** Init StartApp **/
        StartAppMediation.INSTANCE.init(activity, appId);
        // A new StartAppAd is made on every init and retry. Because adHidden reads the startAppAd
        // field, a close always reloads the newest object.
        startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(adEventListener);
    }

    @Override
    public boolean show(@NonNull final Activity activity, @NonNull final String extra) {
        // The extra is stored before the loaded check, so it is attached to later delegate and
        // Analytics calls even when show returns false.
        setExtra(extra);
        if (isLoaded()) {
            startAppAd.showAd(adDisplayListener);
            // The shown ad is used up until the reload after closing reports.
            loaded = false;
            return true;
        }
        return false;
    }

    @Override
    public void retry(@NonNull final Activity activity, @NonNull final MediationAdapter.MediationAdapterListener mediationListener) {
        // reset lets StartAppMediation run the SDK start again on this init; the flag is shared
        // with the other StartApp mediations.
        StartAppMediation.INSTANCE.reset();
        init(activity, mediationListener);
    }
}
