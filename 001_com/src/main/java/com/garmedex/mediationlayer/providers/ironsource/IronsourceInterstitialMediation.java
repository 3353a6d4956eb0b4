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
import com.garmedex.mediationlayer.utils.PreConditions;

public class IronsourceInterstitialMediation extends InterstitialProvider implements GeneralInterface, NotifyingInterface {

    private String key_appId;
    private String instance_id;
    private boolean skipFirstCallback = false;
    private Activity activity = null;

    @Override
    public boolean hasDependencies() {
        return IronsourceMediation.getInstance().hasDependencies();
    }

    @Override
    public void setUp(@NonNull Config config, boolean consent, MediationEventsHandler handler) {
        key_appId = String.valueOf(config.get(IronsourceMediation.KEY_APP_ID));
        instance_id = String.valueOf(config.get(IronsourceMediation.INSTANCE_ID));
        providerManager = IronsourceMediation.getInstance();

        IronsourceMediation.getInstance().setup(this);
        IronSource.setConsent(consent);
        IronsourceMediation.getInstance().init(GarmeDexMediationObject.INSTANCE.getMediationActivity(), key_appId);
        super.setUp(config, consent, handler);
    }

    @Override
    public boolean isLoaded() {
        return !PreConditions.isEmptyOrNull(key_appId) && IronSource.isISDemandOnlyInterstitialReady(instance_id);
    }

    @Override
    public void load(@NonNull Activity activity) {
        this.activity = activity;
        addProviderToMediation();
        // The demand-only load is deferred by 800 ms.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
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
        setAdLocation(adlocation);
        if (isLoaded()) {
            IronSource.showISDemandOnlyInterstitial(instance_id);
            return true;
        }
        return false;
    }

    @Override
    public int getName() {
        return 1017;
    }

    @Override
    public void addProviderToMediation() {
        providerManager.addProvider(this);
    }

    @Override
    public void providerLoaded(boolean loaded, String error) {
        if (checkAttempts()) {
            if (loaded)
                sendAdEvent("Loaded");
            else
                sendAdEvent("Error", error);
        }
    }

    @Override
    public void providerShowed(String error) {
        if (!error.equals("")) {
            sendAdEvent("Error", error);
            sendAdEvent("Presented");
        } else {
            IronSourceNetworkAPI net = (IronSourceNetworkAPI) getImp(null, "com.ironsource.sdk.IronSourceNetwork", "ironSourceNetwork");
            final WebView wvc = (WebView) getImp(net, net.getClass(), "wvc");
            for (int i = 0; i < 2; i++) {
                final String query = "window[" + i + "].db.productType";
                final String query2 = "window[" + i + "].db.ext.clickTags.clickURL";
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            wvc.evaluateJavascript("(function() { return " + query + "; })();", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String html) {
                                    if (html.contains("terstitial"))
                                        wvc.evaluateJavascript("(function() { return " + query2 + "; })();", new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String html) {
                                                sendAdEvent("Presented", html);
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
    sendAdEvent("Clicked");
    }

    @Override
    public void providerClosed(boolean rewarded) {
        sendAdEvent("closed");
    }
}
