/*
 * Connects AppLovin interstitial video ads to the VideoMediation contract. The SDK startup goes
 * through the shared ApplovinMediation singleton. When the SDK is enabled, an interstitial dialog
 * is built with display, click and playback listeners. The next interstitial-size ad is then
 * requested from the SDK's ad service. The received ad is kept in a field, and together with the
 * dialog it decides isLoaded. show renders the ad and clears the field, and closing the ad
 * requests the next one. Each load result is reported through notifyMediationLoad, a log line and
 * an analytics event.
 */
package com.lantano.mediationlayer.mediation.applovin;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.VideoMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;

public final class ApplovinVideoMediation extends VideoMediation implements GeneralInterface {

    /**
     * Set by setUp from the config. It must be set before init, which passes it to the shared SDK.
     */
    private String key;
    /**
     * Null until the SDK reports enabled, and replaced each time createInterstitial runs.
     */
    private AppLovinInterstitialAdDialog appLovinInterstitialAdDialog;
    /**
     * Holds the ad from the latest successful load. It is null before any load, after a failed
     * load and after show.
     */
    private AppLovinAd appLovinAd;

    @Override
    public int getName() {
        return MediationNames.MEDIATION_APPLOVIN;
    }

    @Override
    public void setUp(@NonNull Config config) {

        super.setUp(config);

        // String.valueOf turns a null value into the text "null".
        key = String.valueOf(config.get(ApplovinMediation.KEY_SDK_KEY));
    }

    @Override
    public void init(@NonNull final Activity activity, @NonNull final MediationAdapter.MediationAdapterListener listener) {

        setMediationListener(listener);

        ApplovinMediation.INSTANCE.init(activity, key, new MediationAdapter.MediationAdapterListener() {

            @Override
            public void onLoad(boolean state) {

                // The dialog is bound to the activity given to init. show's own activity argument
                // is not passed to the dialog.
                if (state) createInterstitial(activity);
                else {
                    // A disabled SDK is reported as a failed load with a REQUEST_FAILED event,
                    // just as a failed ad request is.
                    notifyMediationLoad(state);

                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", state);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
                }
            }
        });
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {

        // The singleton already holds an SDK, so init reuses it, builds a new dialog and loads
        // again.
        ApplovinMediation.INSTANCE.reset();

        init(activity, listener);
    }

    private void createInterstitial (@NonNull final Activity activity) {
        appLovinInterstitialAdDialog = AppLovinInterstitialAd.create(
                ApplovinMediation.INSTANCE.getAppLovinSdk(), activity);

        // The display listener is created here for each new dialog. Its adHidden keeps the
        // load-after-close cycle going.
        appLovinInterstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {

            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {

                DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {

                DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
                // Starts loading the next ad once the current one closes.
                loadInterstitial();
            }
        });

        // The click and playback listeners are shared fields, so every dialog built here reports
        // through the same objects.
        appLovinInterstitialAdDialog.setAdClickListener(appLovinAdClickListener);

        appLovinInterstitialAdDialog.setAdVideoPlaybackListener(appLovinAdVideoPlaybackListener);

        loadInterstitial();
    }

    private void loadInterstitial() {
        // Each call asks for one interstitial-size ad. Its result either replaces appLovinAd or
        // clears it.
        ApplovinMediation.INSTANCE.getAppLovinSdk().getAdService().loadNextAd(
                AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {

                        // Kept for show, because the dialog renders a specific ad object.
                        appLovinAd = ad;

                        notifyMediationLoad(true);

                        Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", true);
                        Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {

                        // Cleared so that isLoaded returns false instead of offering a stale ad.
                        appLovinAd = null;

                        notifyMediationLoad(false);

                        Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);
                        Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
                    }
                }
        );
    }

    @Override
    public boolean hasDependencies() {
        return ApplovinMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // Needs both the dialog from createInterstitial and an ad from a successful load; either
        // one alone is not enough.
        return appLovinInterstitialAdDialog != null && appLovinAd != null;
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {

        // Stored before the check, so events from this show carry the new extra.
        setExtra(extra);

        if (isLoaded()) {
            // Shows the stored ad and clears it, so isLoaded stays false until the reload after
            // closing finishes.
            appLovinInterstitialAdDialog.showAndRender(appLovinAd);
            appLovinAd = null;
            return true;
        }
        return false;
    }

    /**
     * Click events go to DelegateManager and analytics with the current extra.
     */
    private final AppLovinAdClickListener appLovinAdClickListener= new AppLovinAdClickListener() {

        @Override
        public void adClicked(AppLovinAd appLovinAd) {

            DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
        }
    };

    /**
     * Playback callbacks are required by the dialog API, but their bodies are empty.
     */
    private final AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {

        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {}

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {}
    };
}
