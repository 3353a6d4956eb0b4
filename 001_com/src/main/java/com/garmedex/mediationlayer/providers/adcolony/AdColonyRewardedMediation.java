/*
 * Rewarded video adapter for AdColony. setUp takes the app and zone IDs from the config and
 * registers the zone with the shared AdColonyMediation; load makes sure the SDK is configured,
 * clears the reward flag and requests an ad with dialog options read from the config. The
 * interstitial listener keeps the filled ad, which isLoaded and show use, and turns SDK callbacks
 * into AdEvents. The reward listener only records that a reward was earned, so onClosed can report
 * Reward instead of Closed.
 */
package com.garmedex.mediationlayer.providers.adcolony;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

import java.util.HashMap;
import java.util.Map;

public final class AdColonyRewardedMediation extends RewardedProvider implements GeneralInterface {

    // region Variables

    private String appId;
    private String zoneId;
    private boolean consent;

    private AdColonyInterstitial adColonyInterstitial;

    // region Listener
    private final AdColonyRewardListener adColonyRewardListener = new AdColonyRewardListener() {
        @Override
        public void onReward(AdColonyReward adColonyReward) {
            // Only a flag is set here; the Reward event itself is sent when the ad closes.
            userRewarded = true;
        }
    };

    private final AdColonyInterstitialListener adColonyInterstitialListener = new AdColonyInterstitialListener() {

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            adColonyInterstitial = ad;
            sendAdEvent(AdEvent.Loaded);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            // Dropping the ad makes isLoaded false until a later request fills.
            adColonyInterstitial = null;
            sendAdEvent(AdEvent.Error);
        }

        @Override
        public void onOpened(final AdColonyInterstitial ad) {
            // The Handler uses the looper of the thread delivering onOpened, and the product id is
            // read 3000 ms later rather than at once.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    check(ad);
                }
            }, 3000);
        }

        // Reads the product id from the ad's internal web view via reflection
        private void check(AdColonyInterstitial ad) {
            try {
                FrameLayout adLayout = (FrameLayout) getImp(ad, ad.getClass(), "b");
                HashMap childMap = (HashMap) getImp(adLayout, adLayout.getClass(), "g");
                // Entry 1 of the map read from the ad layout must be a WebView; a missing field, a
                // wrong type or a null entry lands in the catch, and Presented goes out without a
                // value.
                final WebView webView = (WebView) childMap.get(1);
                // Below KitKat evaluateJavascript is unavailable, and no Presented event is sent
                // from this path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("(function() { return window.ADC_DEVICE_INFO.product_id; })();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // The script result arrives JSON-encoded, so a text id comes wrapped
                            // in its quotes.
                            sendAdEvent(AdEvent.Presented, value);
                        }
                    });
                }
            } catch (Exception e) {
                sendAdEvent(AdEvent.Presented);
            }
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            // userRewarded was cleared in load and is set only by the reward listener, so an ad
            // closed without a reward reports Closed.
            if (userRewarded)
                sendAdEvent(AdEvent.Reward);
            else
                sendAdEvent(AdEvent.Closed);
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            sendAdEvent(AdEvent.Clicked);
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            // Expiry is reported as Expired here, whereas the interstitial adapter reports it as
            // Error.
            sendAdEvent(AdEvent.Expired);
        }
    };

    // region Implementation of MediationInterface interface

    @Override
    public void setUp(@NonNull Config config, boolean consent, MediationEventsHandler mediationEventsHandler) {
        // String.valueOf turns a missing key into the text "null", which is then used as the ID.
        appId = String.valueOf(config.get(AdColonyMediation.KEY_APP_ID));
        zoneId = String.valueOf(config.get(AdColonyMediation.KEY_ID));
        this.consent = consent;
        providerManager = AdColonyMediation.getInstance();
        AdColonyMediation.getInstance().setup(getType(), zoneId);
        super.setUp(config, consent, mediationEventsHandler);
    }

    @Override
    public void load(@NonNull Activity activity) {
        // Configures AdColony only on the first load; later loads reuse that configuration.
        AdColonyMediation.getInstance().init(activity, appId, consent);
        userRewarded = false;
        // The request is made only when checkAttempts() returns true; otherwise load does nothing
        // beyond resetting userRewarded.
        if (checkAttempts()) {
            Map<String, Object> params = createParams();
            // The casts never meet null, because createParams always stores both keys as booleans.
            boolean confirmationDialog = (boolean) params.get(AdColonyMediation.KEY_PARAMS_CONFIRMATION_DIALOG);
            boolean resultDialog = (boolean) params.get(AdColonyMediation.KEY_PARAMS_RESULT_DIALOG);
            AdColonyAdOptions adOptions = new AdColonyAdOptions().enableConfirmationDialog(confirmationDialog).enableResultsDialog(resultDialog);
            AdColony.requestInterstitial(zoneId, adColonyInterstitialListener, adOptions);
            // The reward listener is set on the AdColony class as a whole, not on this request.
            AdColony.setRewardListener(adColonyRewardListener);
        }
    }

    @Override
    public boolean hasDependencies() {
        return AdColonyMediation.getInstance().hasDependencies();
    }

    // region Implementation of RewardedInterface interface

    @Override
    public boolean isLoaded() {
        // An expired ad counts as not loaded even though the reference is still held.
        return adColonyInterstitial != null && !adColonyInterstitial.isExpired();
    }

    @Override
    public boolean show(@NonNull final Activity activity, @NonNull String adLocation) {
        setAdLocation(adLocation);
        // show() is reached only for a loaded ad, and its return value becomes the result.
        return isLoaded() && adColonyInterstitial.show();
    }

    // region Private

    @NonNull
    private Map<String, Object> createParams() {
        // Each flag is on only when its config value is the string "1"; for example
        // {confirmationDialog="1"} gives confirmation on and results off. A non-string or
        // unparsable value throws, and because one try wraps both reads, a bad confirmation value
        // also leaves the results flag false.
        HashMap<String, Object> config = getConfig().getConfig();
        boolean confirmationDialog = false;
        boolean resultDialog = false;
        try {
            if (config.containsKey(AdColonyMediation.KEY_PARAMS_CONFIRMATION_DIALOG))
                confirmationDialog = Integer.valueOf((String) config.get(AdColonyMediation.KEY_PARAMS_CONFIRMATION_DIALOG)) == 1;

            if (config.containsKey(AdColonyMediation.KEY_PARAMS_RESULT_DIALOG))
                resultDialog = Integer.valueOf((String) config.get(AdColonyMediation.KEY_PARAMS_RESULT_DIALOG)) == 1;
        } catch (Exception ignored) {
        }
        Map<String, Object> params = new HashMap<>();
        params.put(AdColonyMediation.KEY_PARAMS_CONFIRMATION_DIALOG, confirmationDialog);
        params.put(AdColonyMediation.KEY_PARAMS_RESULT_DIALOG, resultDialog);
        return params;
    }

    @Override
    public int getName() {
        return MediationNames.MEDIATION_ADCOLONY;
    }
}
