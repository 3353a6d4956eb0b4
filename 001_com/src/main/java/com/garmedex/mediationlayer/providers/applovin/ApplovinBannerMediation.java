/*
 * Adapts the AppLovin banner view to the mediation layer's banner provider. setUp reads the SDK
 * key and optional zone from the config, applies consent and registers with the shared
 * ApplovinMediation manager. load then initialises the shared SDK and builds an ad view. The
 * view's load listener sets the loaded flag and turns SDK results into AdEvent values. Hiding the
 * ad rebuilds the view, so a fresh banner is requested. setUp must run before load, because load
 * uses the stored key and zone.
 */
package com.garmedex.mediationlayer.providers.applovin;

import android.app.Activity;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.BannerProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one AppLovinAdView at a time, and each rebuild replaces the previous view reference.
 */
public class ApplovinBannerMediation extends BannerProvider implements GeneralInterface {
    private String sdkKey;
    private String zoneId;
    private AppLovinAdView adView;
    /**
     * True only after an adReceived callback and until the next failure. Rebuilding the view does
     * not reset it, so it keeps its earlier value until the new request answers.
     */
    private boolean loaded = false;

    private final AppLovinAdClickListener appLovinAdClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            sendAdEvent(AdEvent.Clicked);
        }
    };


    @Nullable
    @Override
    protected ViewGroup getViewAd() {
        // Null until load has run createAdView. After adHidden it returns the newly built view,
        // not the one that was shown.
        return adView;
    }

    @NonNull
    @Override
    protected List<Pair<String, String>> getCustomAnalyticsParams() {
        // Adds no provider-specific analytics pairs and hands back a new empty list on each call.
        return new ArrayList<>();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void setUp(@NonNull Config config, boolean consent, MediationEventsHandler mediationEventsHandler) {
        // String.valueOf turns a missing key entry into the text "null", not an empty string.
        sdkKey=String.valueOf(config.get(ApplovinMediation.KEY_SDK_KEY));
        // A missing zone entry leaves the zone empty, so the default placement is used.
        zoneId=config.get(ApplovinMediation.ZONE_ID) == null ? "" : String.valueOf(config.get(ApplovinMediation.ZONE_ID));
        // Consent is passed to the SDK before registration. super.setUp runs last, after
        // providerManager has been assigned.
        AppLovinPrivacySettings.setHasUserConsent(consent, GarmeDexMediationObject.INSTANCE.getMediationActivity());
        providerManager = ApplovinMediation.getInstance();
        ApplovinMediation.getInstance().addProvider(this);
        super.setUp(config,consent,mediationEventsHandler);
    }

    @Override
    public void load(@NonNull final Activity activity) {
        // init builds the shared SDK only on its first call, so later loads from any AppLovin
        // provider reuse the first key passed.
        ApplovinMediation.getInstance().init(activity,sdkKey);
        createAdView(activity);
    }

    public void createAdView(@NonNull final Activity activity){
        // An empty zone, which setUp stores when the config has none, selects the constructor that
        // takes no zone.
        if(!zoneId.isEmpty()){
            adView = new AppLovinAdView(ApplovinMediation.getInstance().getAppLovinSdk(), AppLovinAdSize.BANNER, zoneId,activity);
        }
        else{
            adView = new AppLovinAdView(ApplovinMediation.getInstance().getAppLovinSdk(), AppLovinAdSize.BANNER, activity);
        }
        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                loaded = true;
                sendAdEvent(AdEvent.Loaded);
            }
            @Override
            public void failedToReceiveAd(int errorCode) {
                loaded = false;
                // For example, errorCode -102 is reported as Timeout, while 204 and -100 both
                // become NoAd. Any code not listed falls through to Error.
                switch (errorCode){
                    case -103:
                        sendAdEvent(AdEvent.ConnectionError);
                        break;
                    case -102:
                        sendAdEvent(AdEvent.Timeout);
                        break;
                    case 204:
                    case -100:
                        sendAdEvent(AdEvent.NoAd);
                        break;
                    default:
                        sendAdEvent(AdEvent.Error);
                        break;
                }
            }
        });

        adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // Rebuilding replaces adView with a fresh instance, reattaches all three listeners
                // and requests the next ad, so each hide starts a new load cycle.
                createAdView(activity);
            }
        });

        // The click listener is a field, so every rebuilt view shares the same instance.
        adView.setAdClickListener(appLovinAdClickListener);
        loadAdView();

    }

    private void loadAdView(){
        adView.loadNextAd();
    }

    @Override
    public int getName() {
        return MediationNames.MEDIATION_APPLOVIN;
    }

    @Override
    public boolean hasDependencies() {
        return ApplovinMediation.getInstance().hasDependencies();
    }

}
