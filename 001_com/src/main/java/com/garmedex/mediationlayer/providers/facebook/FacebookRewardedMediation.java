/*
 * Adapts a Facebook Audience Network RewardedVideoAd to the rewarded provider contract. load
 * initializes the SDK once through the shared FacebookMediation, replaces any earlier ad, and maps
 * the SDK callbacks onto AdEvent values. The inherited userRewarded flag is set when the video
 * completes and decides at close whether Reward or Closed is sent. isLoaded checks the SDK object,
 * and show displays the ad only after recording the location.
 */
package com.garmedex.mediationlayer.providers.facebook;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

/**
 * Facebook Rewarded Mediation
 */
public class FacebookRewardedMediation extends RewardedProvider implements GeneralInterface {

    /**
     * Null until the first load, then replaced on each load.
     */
    private RewardedVideoAd rewardedAd;

    @Override
    public void setUp(@NonNull final Config config, final boolean consent,
                      MediationEventsHandler mediationEventsHandler) {
        // The shared Facebook manager is bound before the base setup receives the config and
        // consent.
        providerManager = FacebookMediation.getInstance();
        super.setUp(config, consent, mediationEventsHandler);
    }

    /**
     * Load the provider
     * Encapsulation of layer for Providers
     */
    @Override
    public void load(@NonNull final Activity activity) {
        FacebookMediation.getInstance().init(activity);
        // The placement id is read from the config under the key shared by all Facebook providers.
        final String placementId = String.valueOf(getConfig().get(FacebookMediation.KEY_PLACEMENT_ID));
        // Release any previous ad before requesting a new one
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
        rewardedAd = new RewardedVideoAd(activity, placementId);
        rewardedAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Destroys the failed ad; codes other than no fill are reported as Error with the
                // SDK message.
                rewardedAd.destroy();
                // 1001: no fill
                if (adError.getErrorCode() == 1001) {
                    sendAdEvent(AdEvent.NoAd, adError.getErrorMessage());
                } else {
                    sendAdEvent(AdEvent.Error, adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                sendAdEvent(AdEvent.Loaded);
            }

            @Override
            public void onAdClicked(Ad ad) {
                sendAdEvent(AdEvent.Clicked);
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Only marks the reward here; the event itself is sent when the video closes.
                userRewarded = true;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Here Presented is sent from the SDK's impression callback rather than from a
                // display callback.
                sendAdEvent(AdEvent.Presented);
            }

            @Override
            public void onRewardedVideoClosed() {
                // Closing produces exactly one event: Reward if completion was seen, for example
                // when the video was watched to the end and then closed, and Closed otherwise.
                if (userRewarded) {
                    sendAdEvent(AdEvent.Reward);
                } else {
                    sendAdEvent(AdEvent.Closed);
                }
            }
        });
        rewardedAd.loadAd();
    }

    /**
     * Check if provider has dependencies
     *
     * @return true (exists ) or false (not exists)
     */
    @Override
    public boolean hasDependencies() {
        return FacebookMediation.getInstance().hasDependencies();
    }

    /**
     * Check it provider is loaded
     *
     * @return true (loaded ) or false (not loaded)
     */
    @Override
    public boolean isLoaded() {
        // False before the first load, while rewardedAd is still null.
        return rewardedAd != null && rewardedAd.isAdLoaded();
    }

    /**
     * Show the ad if it is loaded
     *
     * @return true if the ad was shown
     */
    @Override
    public boolean show(@NonNull final Activity activity, @NonNull String location) {
        // The location is recorded before the loaded check, so a show that fails still updates it.
        setAdLocation(location);
        if (isLoaded()) {
            rewardedAd.show();
            return true;
        }
        return false;
    }

    /**
     * return name Provider
     *
     * @return id from the list Providers
     */
    @Override
    public int getName() {
        return MediationNames.MEDIATION_FACEBOOK;
    }
}
