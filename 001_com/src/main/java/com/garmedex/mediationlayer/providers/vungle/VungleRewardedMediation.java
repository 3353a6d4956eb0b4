/*
 * Connects one Vungle rewarded placement to the mediation layer's ad events. setUp reads the app
 * and placement ids and registers with the shared VungleMediation. load adds this adapter as a
 * provider and starts the SDK, whose success callback calls loadAdFromMediation. The load callback
 * marks the ad loaded and reports Loaded. show plays the ad and reads its impression id by
 * reflection, and the play callback turns the ad's start and end into Presented, Reward or Closed,
 * and Clicked events. The flags dispatched, skipFirstCallback and loaded carry state between these
 * steps.
 */
package com.garmedex.mediationlayer.providers.vungle;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.model.Advertisement;
import com.vungle.warren.persistence.Repository;

import java.lang.reflect.Field;

/**
 * Vungle rewarded video ad mediation.
 */
public final class VungleRewardedMediation extends RewardedProvider implements GeneralInterface, NotifyingInterface {

    // Vungle Ad
    private boolean dispatched = false;
    /**
     * Set by show and cleared by the next onAdLoad, which is then not reported. For example, show
     * sets it true, the next load success only resets it, and the one after that marks the ad
     * loaded.
     */
    private boolean skipFirstCallback = false;
    private boolean loaded = false;
    private String appId;
    private String placementId;
    /**
     * Impression id read from the shown advertisement in show and sent with the Presented event.
     */
    private String imp;

    private final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {
            if (placementId.equals(placementId)) {
                // Sends whatever imp holds when playback starts; show assigns imp only after
                // playAd returns.
                sendAdEvent(AdEvent.Presented, imp);
            }
        }

        @Override
        public void onAdEnd(String placementId, boolean isCompletedView, boolean isCTAClicked) {
            if (placementId.equals(placementId)) {
                // Once an ad has played, a later load takes the direct path in
                // addProviderToMediation instead of waiting for SDK start-up.
                dispatched = true;
                // Both branches clear loaded, so isLoaded stays false until a new ad loads. A
                // completed view yields Reward and anything else yields Closed, and a click is
                // reported after either.
                if (isCompletedView) {
                    loaded = false;
                    sendAdEvent(AdEvent.Reward);
                } else {
                    loaded = false;
                    sendAdEvent(AdEvent.Closed);
                }
                if (isCTAClicked) {
                    sendAdEvent(AdEvent.Clicked);
                }
            }
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            // Only an error on this placement is reported here.
            if (placementId.equals(placementId)) {
                sendAdEvent(AdEvent.Error, throwable.getMessage());
            }
        }
    };

    private final LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementId) {
            if (placementId.equals(placementId)) {
                if (!skipFirstCallback) {
                    loaded = true;
                    sendAdEvent(AdEvent.Loaded);
                } else {
                    skipFirstCallback = false;
                }
            }
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            // Only a load error on this placement is reported here.
            if (placementId.equals(placementId)) {
                sendAdEvent(AdEvent.Error, throwable.getMessage());
            }
        }
    };

    // Ad Config
    private final AdConfig adConfig = new AdConfig();

    @Override
    public void setUp(@NonNull Config config, boolean useMediation, MediationEventsHandler eventsHandler) {
        this.appId = String.valueOf(config.get(VungleMediation.KEY_APP_ID));
        this.placementId = String.valueOf(config.get(VungleMediation.KEY_PLACEMENT_ID));
        // Must be set before load, because addProviderToMediation registers through it.
        this.providerManager = VungleMediation.getInstance();
        VungleMediation.getInstance().setup(this.placementId);
        super.setUp(config, useMediation, eventsHandler);
    }

    @Override
    public void load(@NonNull Activity activity) {
        adConfig.setAutoRotate(true);
        // Adding the provider before init puts this adapter in the list that init's success
        // callback walks.
        this.addProviderToMediation();
        VungleMediation.getInstance().init(activity, this.appId);
    }

    public void vungleLoadAd() {
        Vungle.loadAd(this.placementId, this.loadAdCallback);
    }

    @Override
    public boolean hasDependencies() {
        return VungleMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // All three must hold: the SDK is started, it has a playable ad for this placement, and
        // this adapter has seen a load since the last ad ended.
        return Vungle.isInitialized() && Vungle.canPlayAd(placementId) && loaded;
    }

    @Override
    public boolean show(@NonNull final Activity activity, @NonNull final String location) {
        setAdLocation(location);
        if (isLoaded()) {
            skipFirstCallback = true;
            // After playAd, getImp is given _instance and then repository to reach the SDK's
            // repository, from which the advertisement stored for this placement is fetched.
            Vungle.playAd(this.placementId, this.adConfig, playAdCallback);

            //get vungle instance
            Vungle vungle = (Vungle) getImp(null, Vungle.class, "_instance");

            //get repository
            Repository repository = (Repository) getImp(vungle, Vungle.class, "repository");

            //get advertisement
            Advertisement advertisement = repository.findValidAdvertisementForPlacement(placementId).get();

            //get field "adMarketId"
            try {
                // adMarketId is a private field of Advertisement, so it is made accessible before
                // reading. On either caught exception the stack trace is printed, imp keeps its
                // earlier value and show still returns true.
                Field adMarketIdField = Advertisement.class.getDeclaredField("adMarketId");
                adMarketIdField.setAccessible(true);
                //save imp
                imp = (String) adMarketIdField.get(advertisement);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void providerLoaded(boolean success, String error) {
        // Called with true from addProviderToMediation and with false from VungleMediation's init
        // error callback.
        if (success) {
            sendAdEvent(AdEvent.Loaded);
        } else {
            sendAdEvent(AdEvent.Error, error);
        }
    }

    @Override
    public void providerShowed(String imp) {
        sendAdEvent(AdEvent.Presented);
    }

    @Override
    public void providerClicked() {
        sendAdEvent(AdEvent.Clicked);
    }

    @Override
    public void providerClosed(boolean complete) {
        if (complete) {
            sendAdEvent(AdEvent.Reward);
        } else {
            sendAdEvent(AdEvent.Closed);
        }
    }

    @Override
    public void addProviderToMediation() {
        this.providerManager.addProvider(this);
        // VungleMediation.init acts only on its first call, so after an ad has played this path
        // reports Loaded at once and requests the next ad. isLoaded still requires
        // Vungle.canPlayAd.
        if (dispatched) {
            this.loaded = true;
            this.providerLoaded(true, "");
            this.loadAdFromMediation();
        }
    }

    @Override
    public void loadAdFromMediation() {
        Vungle.loadAd(this.placementId, this.loadAdCallback);
    }

    @Override
    public int getName() {
        // Same provider code as the interstitial adapter; both return MediationNames.MEDIATION_VUNGLE.
        return MediationNames.MEDIATION_VUNGLE;
    }
}
