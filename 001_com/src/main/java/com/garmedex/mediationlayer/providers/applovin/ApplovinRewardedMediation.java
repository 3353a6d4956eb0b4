/*
 * Adapts AppLovin's incentivised interstitial to the rewarded provider. setUp stores the key and
 * zone and registers with the shared manager. load initialises the SDK, creates the interstitial
 * and preloads it. The listener fields turn SDK callbacks into AdEvent values: load results into
 * Loaded or an error kind, a fully watched video into Reward, display into Presented with a click
 * URL, and hide into Closed followed by a new preload. The provider therefore reloads itself after
 * each show, and readiness is asked of the SDK object, not a local flag.
 */
package com.garmedex.mediationlayer.providers.applovin;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApplovinRewardedMediation extends RewardedProvider implements GeneralInterface {

    private String sdkKey;
    private String zoneId;
    private AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial;

    /**
     * Used by every preload, including the reload started after each hide.
     */
    private final AppLovinAdLoadListener appLovinAdLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            sendAdEvent(AdEvent.Loaded);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // Unlike the banner, code 500 is grouped with -102 as Timeout. 204 and -100 give NoAd,
            // and any other code gives Error.
            switch (errorCode) {
                case -103:
                    sendAdEvent(AdEvent.ConnectionError);
                    break;
                case -102:
                case 500:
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
    };


    /**
     * Every callback is empty, so reward verification results produce no event. Reward comes only
     * from the playback listener.
     */
    private final AppLovinAdRewardListener adRewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map map) {

        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map map) {

        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map map) {

        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int responseCode) {

        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

        }
    };

    private final AppLovinAdVideoPlaybackListener adVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {

        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            // A complete view sends Reward; "closed" follows from adHidden for every view.
            if (fullyWatched) {
                sendAdEvent(AdEvent.Reward);
            }
        }
    };

    private final AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            // Reads the raw ad response from the SDK's internal fields via reflection
            Object internalAd = getImp(ad, ad.getClass(), "a");
            // The second lookup reads the field from the class two levels above the runtime class
            // of the internal object.
            JSONObject response = (JSONObject) getImp(internalAd, internalAd.getClass().getSuperclass().getSuperclass(),"fullResponse");
            // Presented carries the URL found by getDataAd, or an empty string when none of its
            // lookups succeed.
            sendAdEvent(AdEvent.Presented, getDataAd(response));
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            sendAdEvent(AdEvent.Closed);
            // Preloading right after the close lets a later show find an ad ready without another
            // load call.
            loadRewarded();
        }
    };

    private final AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            sendAdEvent(AdEvent.Clicked);
        }
    };

    @Override
    public void setUp(@NonNull Config config, boolean consent, MediationEventsHandler mediationEventsHandler) {
        sdkKey=String.valueOf(config.get(ApplovinMediation.KEY_SDK_KEY));
        // A missing zone entry leaves the zone empty, so the default placement is used.
        zoneId=config.get(ApplovinMediation.ZONE_ID) == null ? "" : String.valueOf(config.get(ApplovinMediation.ZONE_ID));
        providerManager = ApplovinMediation.getInstance();
        // providerManager is assigned before consent is set and before super.setUp runs.
        AppLovinPrivacySettings.setHasUserConsent(consent, GarmeDexMediationObject.INSTANCE.getMediationActivity());
        ApplovinMediation.getInstance().addProvider(this);
        super.setUp(config,consent,mediationEventsHandler);
    }

    @Override
    public void load(@NonNull Activity activity) {
        // init only builds the SDK when no provider has done so yet.
        ApplovinMediation.getInstance().init(activity,sdkKey);
        createRewarded();
    }
    private void createRewarded(){
        // An empty zone, the setUp default, creates the interstitial without a zone id.
        if(!zoneId.isEmpty()){
            appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(zoneId, ApplovinMediation.getInstance().getAppLovinSdk());
        }
        else{
            appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(ApplovinMediation.getInstance().getAppLovinSdk());
        }
        loadRewarded();
    }
    private void loadRewarded(){
        appLovinIncentivizedInterstitial.preload(appLovinAdLoadListener);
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
        // The null guard covers show being called before load has created the interstitial.
        return appLovinIncentivizedInterstitial != null && appLovinIncentivizedInterstitial.isAdReadyToDisplay();
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String location) {
        // The location is recorded even when nothing ends up being shown.
        setAdLocation(location);
        if (isLoaded()) {
            // All four listeners are passed on each show, not attached when the interstitial is
            // created.
            appLovinIncentivizedInterstitial.show(activity,adRewardListener,adVideoPlaybackListener,adDisplayListener,adClickListener);
            return true;
        }
        return false;
    }

    /**
     * Tries three places in order: the top-level click_url, then click_url of the first entry in
     * the ads array, then that entry's click_tracking_url. For example, a response without a
     * top-level click_url, whose ads[0] holds only click_tracking_url, yields that tracking URL. A
     * missing ads array or failure of all three lookups ends in an empty string.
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
}
