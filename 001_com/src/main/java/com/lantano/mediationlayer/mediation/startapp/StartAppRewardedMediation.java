/*
 * Loads and shows a StartApp rewarded video through one StartAppAd object created in init, always
 * requesting the REWARDED_VIDEO mode. setUp must run first so init can pass the app id to the
 * shared StartAppMediation, which starts the SDK only once until reset. The load listener sets the
 * loaded flag and reports each outcome to the mediation listener and Analytics. show displays the
 * video only when loaded and clears the flag. On close, the display listener reports the close and
 * requests the next video, so load, show, close and reload repeat as a cycle.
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
import com.lantano.mediationlayer.mediation.RewardedMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public final class StartAppRewardedMediation extends RewardedMediation implements GeneralInterface {

    private boolean loaded = false;
    private String appId;
    private StartAppAd startAppAd;

    /**
     * The mediation listener is never removed here, so reload results after each close are also
     * notified and sent to Analytics.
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

    private final AdDisplayListener adDisplayListener =
            new AdDisplayListener() {
                @Override
                public void adHidden(final Ad ad) {
                    DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
                    // The reload passes REWARDED_VIDEO, the same mode as init, so every cycle
                    // requests the same kind of ad.
                    startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, adEventListener);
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

                // Left empty, so a failed display sends no delegate or Analytics event and loaded
                // stays false.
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
        // False before init, and after each show until the reload reports a received video.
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
        // A new StartAppAd is made on every init and retry. adHidden reads this field, so a close
        // reloads the newest object.
        startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, adEventListener);
    }

    @Override
    public boolean show(@NonNull final Activity activity, @NonNull final String extra) {
        // Stored before the loaded check, so later delegate and Analytics calls carry this extra
        // even when show returns false.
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
        // Clearing the shared flag makes the next init start the SDK again for all StartApp
        // mediations.
        StartAppMediation.INSTANCE.reset();
        init(activity, mediationListener);
    }
}
