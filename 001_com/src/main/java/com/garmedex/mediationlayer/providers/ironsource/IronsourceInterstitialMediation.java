/*
 * Connects one IronSource demand-only interstitial instance to the mediation layer's provider
 * contract. setUp reads the app id and instance id from the config, registers this adapter with
 * the shared IronsourceMediation singleton and starts SDK initialization through it. load then
 * registers the provider and requests the ad after a delay. The singleton's SDK listener routes
 * each callback back here by instance id, and providerLoaded, providerShowed, providerClicked and
 * providerClosed turn those callbacks into AdEvent notifications. The activity passed to load is
 * kept for pause, resume and UI-thread work when the ad opens.
 */
package com.garmedex.mediationlayer.providers.ironsource;

import android.app.Activity;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.sdk.IronSourceNetworkAPI;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;
import com.garmedex.mediationlayer.utils.PreConditions;

public class IronsourceInterstitialMediation extends InterstitialProvider implements GeneralInterface, NotifyingInterface {

    private String appId;
    private String instance_id;
    private boolean skipFirstCallback = false;
    /**
     * Set by load and null until then; pause, resume and the success branch of providerShowed all
     * use it.
     */
    private Activity activity = null;

    @Override
    public boolean hasDependencies() {
        return IronsourceMediation.getInstance().hasDependencies();
    }

    @Override
    public void setUp(@NonNull Config config, boolean consent, MediationEventsHandler handler) {
        appId = String.valueOf(config.get(IronsourceMediation.KEY_APP_ID));
        instance_id = String.valueOf(config.get(IronsourceMediation.INSTANCE_ID));
        // Inherited field, assigned here so addProviderToMediation has a manager to register with.
        providerManager = IronsourceMediation.getInstance();

        // Registers this adapter for callback routing and installs the SDK listeners before init,
        // so no early callback goes unheard.
        IronsourceMediation.getInstance().setup(this);
        IronSource.setConsent(consent);
        // Initializes with the mediation layer's activity, not the one later given to load; the
        // singleton calls the SDK's init only on its first call.
        IronsourceMediation.getInstance().init(GarmeDexMediationObject.INSTANCE.getMediationActivity(), appId);
        super.setUp(config, consent, handler);
    }

    @Override
    public boolean isLoaded() {
        // Ready only when an app id was configured and the SDK reports this instance ready.
        return !PreConditions.isEmptyOrNull(appId) && IronSource.isISDemandOnlyInterstitialReady(instance_id);
    }

    @Override
    public void load(@NonNull Activity activity) {
        this.activity = activity;
        addProviderToMediation();
        // The demand-only load is deferred by 800 ms.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // Posted on the calling thread's looper; the result comes back through the
                        // singleton's onInterstitialAdReady or onInterstitialAdLoadFailed, which
                        // call providerLoaded.
                        IronSource.loadISDemandOnlyInterstitial(instance_id);
                    }
                }, 800);
    }

    @Override
    public void pause() {
        IronsourceMediation.getInstance().Pause(activity);
    }

    @Override
    public void resume() {
        IronsourceMediation.getInstance().Resume(activity);
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String adlocation) {
        // Recorded before the readiness check, so the location is set even when show returns
        // false.
        setAdLocation(adlocation);
        if (isLoaded()) {
            // The open or the failure to show arrives later through providerShowed.
            IronSource.showISDemandOnlyInterstitial(instance_id);
            return true;
        }
        return false;
    }

    @Override
    public int getName() {
        return MediationNames.MEDIATION_IRONSOURCE;
    }

    @Override
    public void addProviderToMediation() {
        providerManager.addProvider(this);
    }

    @Override
    public void providerLoaded(boolean loaded, String error) {
        // Load results are reported only when checkAttempts() returns true; otherwise the callback
        // is dropped.
        if (checkAttempts()) {
            if (loaded)
                sendAdEvent(AdEvent.Loaded);
            else
                sendAdEvent(AdEvent.Error, error);
        }
    }

    @Override
    public void providerShowed(String error) {
        // A non-empty message comes from onInterstitialAdShowFailed and yields Error followed by
        // Presented; an empty one comes from onInterstitialAdOpened.
        if (!error.equals("")) {
            sendAdEvent(AdEvent.Error, error);
            sendAdEvent(AdEvent.Presented);
        } else {
            // getImp is asked for the member "ironSourceNetwork" of the named class with no target
            // object, and then for "wvc" on the object it returned, which is used as a WebView.
            IronSourceNetworkAPI networkApi = (IronSourceNetworkAPI) getImp(null, "com.ironsource.sdk.IronSourceNetwork", "ironSourceNetwork");
            final WebView webView = (WebView) getImp(networkApi, networkApi.getClass(), "wvc");
            // Indexes 0 and 1 are each queried on their own; a Presented event carrying the click
            // URL is sent for each index whose productType contains "terstitial". If only
            // window[1] matches, exactly one event is sent.
            for (int i = 0; i < 2; i++) {
                final String productTypeQuery = "window[" + i + "].db.productType";
                final String clickUrlQuery = "window[" + i + "].db.ext.clickTags.clickURL";
                // evaluateJavascript exists from API 19 on; below that nothing is queried and no
                // Presented event is sent on this path.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    // WebView calls must run on the UI thread, so the work is posted through the
                    // activity saved in load.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            webView.evaluateJavascript("(function() { return " + productTypeQuery + "; })();", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String html) {
                                    if (html.contains("terstitial"))
                                        webView.evaluateJavascript("(function() { return " + clickUrlQuery + "; })();", new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String html) {
                                                // The value arrives JSON-encoded, as
                                                // evaluateJavascript returns it.
                                                sendAdEvent(AdEvent.Presented, html);
                                            }
                                        });

                                }
                            });
                        }
                    });
                }
            }
        }
    }

    @Override
    public void providerClicked() {
    sendAdEvent(AdEvent.Clicked);
    }

    @Override
    public void providerClosed(boolean rewarded) {
        // The rewarded flag is ignored; an interstitial always reports Closed.
        sendAdEvent(AdEvent.Closed);
    }
}
