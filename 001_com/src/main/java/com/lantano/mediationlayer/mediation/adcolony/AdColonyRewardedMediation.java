/*
 * Connects AdColony rewarded interstitials to the mediation layer's rewarded contract. setUp must
 * run before init: it reads the app and zone ids from the config and registers the zone with the
 * shared AdColonyMediation. init configures the SDK at most once and requests an ad. The listener
 * stores a filled ad, reports load results, and forwards show, close and click events to
 * DelegateManager. On close or expiry it requests a new ad, so one is kept ready. Every request
 * rebuilds its confirmation and result dialog options from the config.
 */
package com.lantano.mediationlayer.mediation.adcolony;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.RewardedMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public final class AdColonyRewardedMediation extends RewardedMediation implements
                                                                             GeneralInterface {

    private String appId;
    private String zoneId;

    private AdColonyInterstitial adColonyInterstitial;

    /**
     * A single listener serves every request; its callbacks write adColonyInterstitial, which
     * isLoaded and show read.
     */
    private final AdColonyInterstitialListener adColonyInterstitialListener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            adColonyInterstitial = ad;

            notifyMediationLoad(true);

            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", true);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());

        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            // Dropping the held ad on no-fill makes isLoaded return false even if an earlier ad
            // was still stored.
            adColonyInterstitial = null;

            notifyMediationLoad(false);

            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);
            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());

            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());

            // The next ad is requested as soon as this one closes, so a later show call has
            // something to play.
            loadRewarded();
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            // A replacement request starts while the current ad is expiring; isLoaded already
            // refuses an ad that has expired.
            loadRewarded();
        }
    };

    @Override
    public int getName() {
        return MediationNames.MEDIATION_ADCOLONY;
    }

    @Override
    public void setUp(@NonNull Config config) {
        super.setUp(config);

        // String.valueOf turns a null value into the text "null" rather than a null reference.
        appId = String.valueOf(config.get(AdColonyMediation.KEY_APP_ID));
        zoneId = String.valueOf(config.get(AdColonyMediation.KEY_ID));

        // Registering the zone under this adapter's type puts it in the zone list the shared init
        // passes to AdColony.configure.
        AdColonyMediation.INSTANCE.setup(getType(), zoneId);
    }

    @Override
    public void init(@NonNull final Activity activity,
                     @NonNull final MediationAdapter.MediationAdapterListener listener) {
        setMediationListener(listener);

        AdColonyMediation.INSTANCE.init(activity, appId);

        loadRewarded();
    }

    @Override
    public void retry(@NonNull final Activity activity,
                      @NonNull final MediationAdapter.MediationAdapterListener listener) {
        // Clearing the shared flag lets the following init call configure the SDK again, with
        // every zone registered by then.
        AdColonyMediation.INSTANCE.reset();
        init(activity, listener);
    }

    private void loadRewarded() {
        Map<String, Object> rewardedParams = createParams();
        // These unboxing casts cannot meet a missing key, because createParams always stores both
        // keys as Boolean values.
        boolean confirmationDialog = (boolean) rewardedParams.get(AdColonyMediation.KEY_PARAMS_CONFIRMATION_DIALOG);
        boolean resultDialog = (boolean) rewardedParams.get(AdColonyMediation.KEY_PARAMS_RESULT_DIALOG);

        AdColonyAdOptions options = new AdColonyAdOptions()
                .enableConfirmationDialog(confirmationDialog)
                .enableResultsDialog(resultDialog);

        AdColony.requestInterstitial(zoneId, adColonyInterstitialListener, options);
    }

    @Override
    public boolean hasDependencies() {
        return AdColonyMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // Both a missing ad and an expired ad count as not loaded.
        return adColonyInterstitial != null && !adColonyInterstitial.isExpired();
    }

    @Override
    public boolean show(@NonNull final Activity activity,
                        @NonNull final String extra) {
        // The extra is stored before showing so that the SDK callbacks for this show report it
        // through getExtra.
        setExtra(extra);

        // The short-circuit skips the SDK show call and returns false when no usable ad is held.
        return isLoaded() && adColonyInterstitial.show();
    }

    @NonNull
    private Map<String, Object> createParams() {
        boolean confirmationDialog = false;
        boolean resultDialog = false;

        // Flags are expected as numeric strings: "1" enables a dialog, any other number such as
        // "0" or "2" disables it, and an absent key leaves it false.
        HashMap<String, Object> mediationConfig = getConfig().getConfig();

        try {
            // A non-string or non-numeric value throws ClassCastException or
            // NumberFormatException, which the catch swallows; any flag not yet parsed stays
            // false, so a bad confirmationDialog value leaves resultDialog false even when it is
            // "1".
            if (mediationConfig.containsKey(AdColonyMediation.KEY_PARAMS_CONFIRMATION_DIALOG)) {
                confirmationDialog = Integer.valueOf((String) mediationConfig.get(AdColonyMediation.KEY_PARAMS_CONFIRMATION_DIALOG)) == 1;
            }

            if (mediationConfig.containsKey(AdColonyMediation.KEY_PARAMS_RESULT_DIALOG)) {
                resultDialog = Integer.valueOf((String) mediationConfig.get(AdColonyMediation.KEY_PARAMS_RESULT_DIALOG)) == 1;
            }
        } catch (Exception ignored) {
        }

        Map<String, Object> params = new HashMap<>();

        params.put(AdColonyMediation.KEY_PARAMS_CONFIRMATION_DIALOG, confirmationDialog);
        params.put(AdColonyMediation.KEY_PARAMS_RESULT_DIALOG, resultDialog);

        return params;
    }
}
