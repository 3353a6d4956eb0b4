/*
 * Adapts AppLovin's interstitial ad dialog to the interstitial provider. load initialises the
 * shared SDK, creates a dialog, attaches display, click and playback listeners and asks the ad
 * service for an ad. The received AppLovinAd is kept together with a loaded flag. show renders
 * that stored ad through the dialog. Closing it clears the flag and reports Closed but starts no
 * new load. Fetching and displaying are therefore separate: the ad comes from the ad service, not
 * from the dialog.
 */
package com.garmedex.mediationlayer.providers.applovin;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApplovinVideoMediation extends InterstitialProvider implements GeneralInterface {

    private String sdkKey;
    private String zoneId;
    private AppLovinInterstitialAdDialog appLovinInterstitialAdDialog;
    /**
     * Set together with appLovinAd when an ad arrives and cleared together with it on failure.
     * Hiding clears only this flag, leaving the old ad referenced but rejected by isLoaded.
     */
    private boolean loaded = false;
    private AppLovinAd appLovinAd;

    private final AppLovinAdClickListener appLovinAdClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            sendAdEvent(AdEvent.Clicked);
        }
    };

    /**
     * Both playback callbacks are empty, so this provider never sends a Reward event.
     */
    private final AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {

        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {

        }
    };


    @Override
    public void setUp(@NonNull Config config, boolean consent, MediationEventsHandler mediationEventsHandler) {
        sdkKey=String.valueOf(config.get(ApplovinMediation.KEY_SDK_KEY));
        // A missing zone entry leaves the zone empty, so the default placement is used.
        zoneId=config.get(ApplovinMediation.ZONE_ID) == null ? "" : String.valueOf(config.get(ApplovinMediation.ZONE_ID));
        providerManager = ApplovinMediation.getInstance();
        AppLovinPrivacySettings.setHasUserConsent(consent, GarmeDexMediationObject.INSTANCE.getMediationActivity());
        ApplovinMediation.getInstance().addProvider(this);
        super.setUp(config,consent,mediationEventsHandler);
    }

    @Override
    public void load(@NonNull Activity activity) {
        ApplovinMediation.getInstance().init(activity,sdkKey);
        // Each load creates a new dialog, and the listeners are attached to that new dialog only.
        appLovinInterstitialAdDialog = AppLovinInterstitialAd.create(ApplovinMediation.getInstance().getAppLovinSdk(), activity);
        appLovinInterstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                // Reads the raw ad response from the SDK's internal fields via reflection
                Object internalAd = getImp(ad, ad.getClass(), "a");
                JSONObject response = (JSONObject) getImp(internalAd, internalAd.getClass().getSuperclass().getSuperclass(),"fullResponse");
                sendAdEvent(AdEvent.Presented, getDataAd(response));
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                // Nothing here requests another ad after a close, so isLoaded stays false until
                // load runs again.
                loaded = false;
                sendAdEvent(AdEvent.Closed);
            }
        });
        appLovinInterstitialAdDialog.setAdClickListener(appLovinAdClickListener);
        appLovinInterstitialAdDialog.setAdVideoPlaybackListener(appLovinAdVideoPlaybackListener);

        loadInterstitial();
    }

    /**
     * Looks for a click URL in the same order as the rewarded provider: top-level click_url, then
     * ads[0].click_url, then ads[0].click_tracking_url. The first lookup that succeeds wins, and
     * an empty string is returned when all three throw.
     */
    private String getDataAd(JSONObject fullResponse){
        try{
            String clickUrl = fullResponse.getString("click_url");
            return clickUrl;
        }catch (JSONException e){

            try {
                JSONObject adResponse = (JSONObject) fullResponse.getJSONArray("ads").get(0);
                return adResponse.getString("click_url");
            }catch (Exception e1){
                try {
                    JSONObject adResponse = (JSONObject) fullResponse.getJSONArray("ads").get(0);
                    return adResponse.getString("click_tracking_url");
                }catch (Exception ignore){}
            }
        }
        return "";
    }

    private void loadInterstitial(){
        // With a zone, the ad is requested by zone id and failures are split by code. Without one,
        // an interstitial-size ad is requested.
        if(!zoneId.isEmpty()){
            ApplovinMediation.getInstance().getAppLovinSdk().getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    // Qualified with the outer class because the callback parameter has the same
                    // name as the field.
                    ApplovinVideoMediation.this.appLovinAd = appLovinAd;
                    loaded = true;
                    sendAdEvent(AdEvent.Loaded);
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    appLovinAd = null;
                    loaded = false;
                    // For example, -103 becomes ConnectionError and 204 becomes NoAd, while an
                    // unlisted code such as 500 is reported as Error.
                    switch (errorCode) {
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
        }
        else{
            // On this path every failure code is reported as plain Error, with no split into
            // Timeout or NoAd.
            ApplovinMediation.getInstance().getAppLovinSdk().getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    ApplovinVideoMediation.this.appLovinAd = appLovinAd;
                    loaded = true;
                    sendAdEvent(AdEvent.Loaded);
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    appLovinAd = null;
                    loaded = false;
                    sendAdEvent(AdEvent.Error);
                }
            });
        }
    }

    @Override
    public int getName() {
        return MediationNames.MEDIATION_APPLOVIN;
    }

    @Override
    public boolean hasDependencies() {
        return ApplovinMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // All three conditions are needed: the dialog created by load, an ad from a successful
        // request, and the flag that adHidden clears.
        return appLovinInterstitialAdDialog != null && appLovinAd != null && loaded;
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String location) {
        // The location is recorded even when no ad is ready and false is returned.
        setAdLocation(location);
        if (isLoaded()) {
            // showAndRender displays the specific ad stored by the load listener, not one fetched
            // by the dialog itself.
            appLovinInterstitialAdDialog.showAndRender(appLovinAd);
            return true;
        }
        return false;
    }
}
