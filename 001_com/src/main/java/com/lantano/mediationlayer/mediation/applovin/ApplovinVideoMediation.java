/*
 * Wraps the AppLovin SDK as a video ad source for the mediation layer. setUp reads the SDK key
 * from the config, and init stores the caller's listener before asking the shared
 * ApplovinMediation singleton to start the SDK. When the SDK starts, createInterstitial builds the
 * dialog, attaches the display, click and playback listeners, and calls loadInterstitial. When it
 * fails, the result goes straight back through notifyMediationLoad and analytics. Each load result
 * either stores or clears appLovinAd. show renders the stored ad once and clears it, and closing
 * the ad starts the next load. isLoaded needs both the dialog and a stored ad, so setUp and init
 * must succeed before show can return true.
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

/**
 * Registered under MediationNames.MEDIATION_APPLOVIN and listed in ClazzesMediation's video class
 * names.
 */
public final class ApplovinVideoMediation extends VideoMediation implements GeneralInterface {

    /**
     * Read in setUp and passed to the shared SDK init in init, so setUp must run before init or
     * the key is null.
     */
    private String sdkKey;
    /**
     * Stays null until the SDK reports a successful init, which keeps isLoaded false until then.
     */
    private AppLovinInterstitialAdDialog appLovinInterstitialAdDialog;
    /**
     * The ad ready to show. adReceived sets it, while failedToReceiveAd and show clear it.
     */
    private AppLovinAd appLovinAd;

    @Override
    public int getName() {
        return MediationNames.MEDIATION_APPLOVIN;
    }

    @Override
    public void setUp(@NonNull final Config config) {
        super.setUp(config);
        // The "bundle" config entry is passed to the SDK init as the key. String.valueOf turns a
        // null value into the text "null", not a Java null.
        this.sdkKey = String.valueOf(config.get(ApplovinMediation.KEY_SDK_KEY));
    }

    @Override
    public void init(@NonNull final Activity activity, @NonNull final MediationAdapter.MediationAdapterListener listener) {
        // Stored before the SDK starts, because ad load results reach the caller later through
        // notifyMediationLoad.
        setMediationListener(listener);

        // This inner listener only routes the SDK init result and is not the caller's listener.
        ApplovinMediation.INSTANCE.init(activity, this.sdkKey, new MediationAdapter.MediationAdapterListener() {
            @Override
            public void onLoad(boolean load) {
                if (load) {
                    // No load event is sent here; the caller gets onLoad(true) only once an ad
                    // arrives in loadInterstitial.
                    createInterstitial(activity);
                } else {
                    notifyMediationLoad(load);
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), (isPremium() ? " premium" : ""), load);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
                }
            }
        });
    }

    @Override
    public void retry(@NonNull final Activity activity, @NonNull final MediationAdapter.MediationAdapterListener listener) {
        // Resets the shared ApplovinMediation state, then repeats the full init path with the
        // given listener.
        ApplovinMediation.INSTANCE.reset();
        init(activity, listener);
    }

    private void createInterstitial(@NonNull final Activity activity) {
        // Each call builds a new dialog that replaces any earlier one, bound to the activity
        // passed to init.
        appLovinInterstitialAdDialog = AppLovinInterstitialAd.create(ApplovinMediation.INSTANCE.getAppLovinSdk(), activity);

        // If you want to listen for Ad display events, set an AdDisplayListener on it
        appLovinInterstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(final AppLovinAd appLovinAd) {
                DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
            }

            @Override
            public void adHidden(final AppLovinAd appLovinAd) {
                DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
                // Closing an ad starts the next load at once, so the slot refills without the
                // caller asking.
                loadInterstitial();
            }
        });


        // These two listeners are fields, so every dialog built by this instance shares them.
        appLovinInterstitialAdDialog.setAdClickListener(appLovinAdClickListener);
        appLovinInterstitialAdDialog.setAdVideoPlaybackListener(appLovinAdVideoPlaybackListener);

        loadInterstitial();
    }

    private void loadInterstitial() {
        // Asynchronous: exactly one of the two callbacks below reports the result, and they are
        // the only place appLovinAd is set.
        ApplovinMediation.INSTANCE.getAppLovinSdk().getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(final AppLovinAd appLovinAd) {
                // Qualified with the class name because the parameter shadows the field.
                ApplovinVideoMediation.this.appLovinAd = appLovinAd;
                notifyMediationLoad(true);
                Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), (isPremium() ? " premium" : ""), true);
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
            }

            @Override
            public void failedToReceiveAd(final int errorCode) {
                // Clearing the ad keeps isLoaded false after a failed reload, so show returns
                // false rather than rendering a stale ad.
                appLovinAd = null;
                notifyMediationLoad(false);
                Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), (isPremium() ? " premium" : ""), false);
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
            }
        });
    }

    @Override
    public boolean hasDependencies() {
        // Delegates to the shared ApplovinMediation check.
        return ApplovinMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // Both parts are required: after init succeeds but before an ad arrives, the dialog exists
        // but appLovinAd is null, so this returns false.
        return appLovinInterstitialAdDialog != null && appLovinAd != null;
    }

    @Override
    public boolean show(@NonNull final Activity activity, @NonNull final String extra) {
        // The extra is stored even when nothing is shown, and the display, close and click events
        // send it later.
        setExtra(extra);
        boolean isShown = false;

        // With no ready ad, show returns false and the dialog is not touched.
        if (isLoaded()) {
            isShown = true;

            appLovinInterstitialAdDialog.showAndRender(appLovinAd);
            // The shown ad is used up until the reload after closing reports.
            appLovinAd = null;
        }

        return isShown;
    }

    /**
     * Reports clicks to the delegates and analytics with the extra from the most recent show.
     */
    private final AppLovinAdClickListener appLovinAdClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(final AppLovinAd appLovinAd) {
            DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
        }
    };

    /**
     * Both playback callbacks are empty, so video progress and completion are not reported
     * anywhere.
     */
    private final AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {

        @Override
        public void videoPlaybackBegan(final AppLovinAd ad) {
        }

        @Override
        public void videoPlaybackEnded(final AppLovinAd ad, final double percentViewed, final boolean fullyWatched) {
        }
    };
}
