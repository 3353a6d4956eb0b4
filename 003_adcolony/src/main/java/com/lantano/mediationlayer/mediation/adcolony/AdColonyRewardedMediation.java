/*
 * Adapts AdColony interstitial zones to the rewarded-ad slot of the mediation layer. setUp reads
 * the app id and zone id from the config and registers the zone with the shared AdColonyMediation
 * singleton. init then configures the SDK through that singleton, which happens at most once until
 * reset, and requests an ad. The SDK answers through one listener, which stores the filled
 * interstitial, reports load results, forwards show, close and click events to DelegateManager,
 * and requests a fresh ad after each close or expiry. setUp must run before init, since init uses
 * the app id and zone id read there.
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

/**
 * The AdColony rewarded mediation class.
 */
@SuppressWarnings("unused")
public final class AdColonyRewardedMediation extends RewardedMediation implements GeneralInterface {

    private String appId;
    private String zoneId;

    @Override
    public int getName() {
        return MediationNames.MEDIATION_ADCOLONY;
    }

    @Override
    public void setUp(@NonNull Config config) {
        super.setUp(config);

        // String.valueOf turns a null value into the text "null" rather than a null reference.
        this.appId = String.valueOf(config.get(AdColonyMediation.KEY_APP_ID));
        this.zoneId = String.valueOf(config.get(AdColonyMediation.KEY_ID));

        // Registers this zone under this adapter's type; a later setUp for the same type replaces
        // the earlier zone id in the singleton's map.
        AdColonyMediation.INSTANCE.setup(getType(), zoneId);
    }

    @Override
    public void init(@NonNull Activity activity,
                     @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {

        setMediationListener(mediationAdapterListener);

        // The singleton calls AdColony.configure only on its first call, passing every zone
        // registered by setUp so far; an adapter whose setUp runs after that first init is left
        // out until reset.
        AdColonyMediation.INSTANCE.init(activity, appId);

        loadRewarded();
    }

    @Override
    public void retry(@NonNull Activity activity,
                      @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {
        // Clearing the singleton's flag makes the following init call AdColony.configure again,
        // this time with every zone registered up to now, before a new ad is requested.
        AdColonyMediation.INSTANCE.reset();
        init(activity, mediationAdapterListener);
    }

    private AdColonyInterstitial adColonyInterstitial;

    private void loadRewarded() {
        final Map<String, Object> rewardedParams = createParams();
        // createParams always stores both keys as Boolean, so these unboxing casts always find a
        // value.
        final boolean confirmationDialog = (boolean) rewardedParams.get(AdColonyMediation.KEY_PARAMS_CONFIRMATION_DIALOG);
        final boolean resultDialog = (boolean) rewardedParams.get(AdColonyMediation.KEY_PARAMS_RESULT_DIALOG);
        final AdColonyAdOptions adOptions = new AdColonyAdOptions()
                .enableConfirmationDialog(confirmationDialog)
                .enableResultsDialog(resultDialog);
        // The outcome arrives later through adColonyInterstitialListener, not as a return value.
        AdColony.requestInterstitial(zoneId, adColonyInterstitialListener, adOptions);
    }

    @Override
    public boolean hasDependencies() {
        return AdColonyMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // Null until the first fill and again after an unfilled request; an ad that was filled but
        // has since expired also counts as not loaded.
        return adColonyInterstitial != null && !adColonyInterstitial.isExpired();
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {
        setExtra(extra);

        // The extra is stored before the check so the listener's callbacks report it; the
        // short-circuit keeps show from being called on a null or expired ad and returns false
        // instead.
        return isLoaded() && adColonyInterstitial.show();
    }

    /**
     * Gets the mediation params into a map for further usage
     *
     * @return the mediation params
     */
    @NonNull
    private Map<String, Object> createParams() {
        boolean confirmationDialog = false;
        boolean resultDialog = false;

        final HashMap<String, Object> mediationConfig = getConfig().getConfig();

        try {
            // Values are expected as numeric strings: "1" turns the dialog on, while "0" or any
            // other number leaves it off. A non-numeric string such as "yes", or a non-String
            // value, throws; the catch below then leaves that flag and any flag not yet parsed at
            // false, while a flag already parsed keeps its value.
            if (mediationConfig.containsKey(AdColonyMediation.KEY_PARAMS_CONFIRMATION_DIALOG)) {
                confirmationDialog = Integer.valueOf((String) mediationConfig.get(AdColonyMediation.KEY_PARAMS_CONFIRMATION_DIALOG)) == 1;
            }

            if (mediationConfig.containsKey(AdColonyMediation.KEY_PARAMS_RESULT_DIALOG)) {
                resultDialog = Integer.valueOf((String) mediationConfig.get(AdColonyMediation.KEY_PARAMS_RESULT_DIALOG)) == 1;
            }
        } catch (Exception ignored) {
            // malformed values keep the defaults
        }

        final Map<String, Object> mediationParams = new HashMap<>();
        mediationParams.put(AdColonyMediation.KEY_PARAMS_CONFIRMATION_DIALOG, confirmationDialog);
        mediationParams.put(AdColonyMediation.KEY_PARAMS_RESULT_DIALOG, resultDialog);
        return mediationParams;
    }

    /**
     * The Ad Colony interstitial listener.
     */
    private final AdColonyInterstitialListener adColonyInterstitialListener = new AdColonyInterstitialListener() {

        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            // Keeps the filled ad for isLoaded and show, replacing any earlier one.
            AdColonyRewardedMediation.this.adColonyInterstitial = adColonyInterstitial;
            
            notifyMediationLoad(true);

            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", true);

            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            // Clears the stored ad so isLoaded reports false until a later request fills.
            AdColonyRewardedMediation.this.adColonyInterstitial = null;
            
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

            // Requests the next ad right after close, so isLoaded can become true again without
            // another init.
            loadRewarded();
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            // Requests a replacement while the current ad expires; the old ad stays stored, but
            // isLoaded rejects it once isExpired reports true.
            loadRewarded();
        }
    };
}
