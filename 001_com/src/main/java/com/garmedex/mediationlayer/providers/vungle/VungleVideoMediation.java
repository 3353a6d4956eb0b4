/*
 * Connects one Vungle interstitial placement to the mediation layer through the same setUp, load
 * and show sequence as the rewarded adapter, sharing the VungleMediation singleton with it. Here
 * the callbacks go through the NotifyingInterface methods. Start reports Presented with the
 * impression id, end reports Clicked if tapped and then Closed, and a load success reports Loaded.
 * Unlike the rewarded adapter, a first successful load also sets dispatched, so every later load
 * call takes the direct path.
 */
package com.garmedex.mediationlayer.providers.vungle;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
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
 * Vungle interstitial video ad mediation.
 */
public final class VungleVideoMediation extends InterstitialProvider implements GeneralInterface, NotifyingInterface {

    // Vungle Ad
    private String appId;
    private String placementId;
    private String imp;
    private boolean dispatched = false;
    private boolean skipFirstCallback = false;
    /**
     * Defaults to false; set by onAdLoad or the dispatched path, and cleared when an ad ends.
     */
    private boolean loaded;

    // Ad Config
    private final AdConfig adConfig = new AdConfig();

    private final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {
            if (placementId.equals(placementId)) {
                // imp is assigned in show after playAd returns, so this passes whatever it holds
                // when playback starts.
                providerShowed(imp);
            }
        }

        @Override
        public void onAdEnd(String placementId, boolean isCompletedView, boolean isCTAClick) {
            if (placementId.equals(placementId)) {
                dispatched = true;
                // The click is reported before the close, the reverse of the rewarded adapter's
                // order.
                if (isCTAClick) {
                    providerClicked();
                }
                loaded = false;
                // providerClosed sends Closed whatever its argument, so this adapter never reports
                // Reward.
                providerClosed(true);
            }
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            // Errors are sent without the throwable's message and for any placement id.
            sendAdEvent(AdEvent.Error);
        }
    };

    private final LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementId) {
            if (placementId.equals(placementId)) {
                // A load success right after show only clears the flag. For example, show sets it
                // true, the next onAdLoad resets it, and the following one reports Loaded.
                if (!skipFirstCallback) {
                    // Setting dispatched here makes later load calls report Loaded and request an
                    // ad directly, since the shared init acts only once.
                    dispatched = true;
                    loaded = true;
                    providerLoaded(true, "");
                } else {
                    skipFirstCallback = false;
                }
            }
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            sendAdEvent(AdEvent.Error);
        }
    };

    @Override
    public void setUp(@NonNull Config config, boolean useMediation, MediationEventsHandler eventsHandler) {
        this.appId = String.valueOf(config.get(VungleMediation.KEY_APP_ID));
        this.placementId = String.valueOf(config.get(VungleMediation.KEY_PLACEMENT_ID));
        this.providerManager = VungleMediation.getInstance();
        VungleMediation.getInstance().setup(this.placementId);
        super.setUp(config, useMediation, eventsHandler);
    }

    @Override
    public void load(@NonNull Activity activity) {
        adConfig.setAutoRotate(true);
        this.addProviderToMediation();
        VungleMediation.getInstance().init(activity, this.appId);
    }

    @Override
    public boolean hasDependencies() {
        return VungleMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // All three must hold; loaded alone can be true before the SDK has a playable ad, because
        // addProviderToMediation sets it before any request completes.
        return Vungle.isInitialized() && Vungle.canPlayAd(placementId) && loaded;
    }

    @Override
    public boolean show(@NonNull final Activity activity, @NonNull final String location) {
        setAdLocation(location);
        if (isLoaded()) {
            skipFirstCallback = true;
            // After playAd, getImp is given _instance and then repository to reach the SDK's
            // repository and the advertisement stored for this placement.
            Vungle.playAd(this.placementId, new AdConfig(), playAdCallback);

            //get vungle instance
            Vungle vungle = (Vungle) getImp(null, Vungle.class, "_instance");

            //get repository
            Repository repository = (Repository) getImp(vungle, Vungle.class, "repository");

            //get advertisement
            Advertisement advertisement = repository.findValidAdvertisementForPlacement(placementId).get();

            //get field "adMarketId"
            try {
                // If the field lookup or read fails, the stack trace is printed, imp keeps its
                // previous value and show still returns true.
                Field adMarketIdField = Advertisement.class.getDeclaredField("adMarketId");
                adMarketIdField.setAccessible(true);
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
    public void addProviderToMediation() {
        this.providerManager.addProvider(this);
        // Taken once an ad has loaded or played. It marks loaded and reports Loaded before the new
        // request completes, so isLoaded's SDK checks are what stop an early show.
        if (dispatched) {
            this.loaded = true;
            this.providerLoaded(true, "");
            this.loadAdFromMediation();
        }
    }

    /* Notifying interface */

    @Override
    public void providerLoaded(boolean success, String error) {
        if (success) {
            sendAdEvent(AdEvent.Loaded);
        } else {
            sendAdEvent(AdEvent.Error, error);
        }
    }

    @Override
    public void providerShowed(String imp) {
        sendAdEvent(AdEvent.Presented, imp);
    }

    @Override
    public void providerClicked() {
        sendAdEvent(AdEvent.Clicked);
    }

    @Override
    public void providerClosed(boolean complete) {
        sendAdEvent(AdEvent.Closed);
    }

    @Override
    public void loadAdFromMediation() {
        Vungle.loadAd(this.placementId, this.loadAdCallback);
    }

    @Override
    public int getName() {
        return MediationNames.MEDIATION_VUNGLE;
    }
}
