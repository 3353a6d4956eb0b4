/*
 * Interstitial video adapter for AdColony, set up like the rewarded adapter but without a reward
 * listener or ad options. setUp stores the app and zone IDs and registers the zone with
 * AdColonyMediation. load configures the SDK on first use and requests an interstitial for the
 * zone. The listener keeps the filled ad for isLoaded and show and maps each SDK callback to an
 * AdEvent.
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
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

import java.util.HashMap;

public final class AdColonyVideoMediation extends InterstitialProvider implements GeneralInterface {

    // region Variables

    private String appId;
    private String zoneId;
    private boolean consent;

    private AdColonyInterstitial adColonyInterstitial;

    // region Listener

    private final AdColonyInterstitialListener adColonyInterstitialListener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            adColonyInterstitial = ad;
            sendAdEvent(AdEvent.Loaded);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            // With no ad kept, isLoaded and show return false until a request is filled.
            adColonyInterstitial = null;
            sendAdEvent(AdEvent.Error);
        }

        @Override
        public void onOpened(final AdColonyInterstitial ad) {
            // The product id is read 3000 ms after the ad opens, on the looper of the thread that
            // delivered onOpened.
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
                // A failed read, a non-WebView or a null entry at key 1 falls to the catch, which
                // still reports Presented without a value; below KitKat nothing is reported.
                final WebView webView = (WebView) childMap.get(1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("(function() { return window.ADC_DEVICE_INFO.product_id; })();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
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
            // Closing always reports Closed, since this format has no reward.
            sendAdEvent(AdEvent.Closed);
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            sendAdEvent(AdEvent.Clicked);
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            // Expiry is reported as an Error, not as a separate Expired event.
            sendAdEvent(AdEvent.Error);
        }
    };

    // region Implementation of MediationInterface

    @Override
    public void setUp(@NonNull Config config, boolean consent, MediationEventsHandler mediationEventsHandler) {
        appId = String.valueOf(config.get(AdColonyMediation.KEY_APP_ID));
        // A key missing from the config becomes the string "null" through String.valueOf.
        zoneId = String.valueOf(config.get(AdColonyMediation.KEY_ID));
        this.consent = consent;
        providerManager = AdColonyMediation.getInstance();
        AdColonyMediation.getInstance().setup(getType(), zoneId);
        super.setUp(config, consent, mediationEventsHandler);
    }

    @Override
    public void load(@NonNull Activity activity) {
        AdColonyMediation.getInstance().init(activity, appId, consent);
        // Every load sends a new request with no attempt check, unlike the rewarded adapter; a
        // fill replaces the stored ad.
        AdColony.requestInterstitial(zoneId, adColonyInterstitialListener);
    }

    @Override
    public boolean hasDependencies() {
        return AdColonyMediation.getInstance().hasDependencies();
    }

    // region Implementation of InterstitialInterface

    @Override
    public boolean isLoaded() {
        // A stored ad that has expired is treated as not loaded.
        return adColonyInterstitial != null && !adColonyInterstitial.isExpired();
    }

    @Override
    public boolean show(@NonNull final Activity activity, @NonNull String adLocation) {
        setAdLocation(adLocation);
        // Short-circuits so show() is called only on a loaded ad, and the SDK's return value is
        // passed back.
        return isLoaded() && adColonyInterstitial.show();
    }

    @Override
    public int getName() {
        return MediationNames.MEDIATION_ADCOLONY;
    }
}
