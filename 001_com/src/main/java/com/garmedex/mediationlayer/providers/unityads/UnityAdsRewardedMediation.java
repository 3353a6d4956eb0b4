/*
 * Connects a rewarded placement to the shared UnityAdsMediation manager. setUp records the app id
 * and placement and registers for callbacks. load adds this provider to the manager and triggers
 * the one-time SDK start. show takes the placement's content from UnityMonetization and shows it.
 * The manager's callbacks become AdEvent notifications, and a finished ad becomes a Reward event
 * while a skipped or failed one becomes Closed.
 */
package com.garmedex.mediationlayer.providers.unityads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;
import com.garmedex.mediationlayer.utils.PreConditions;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public final class UnityAdsRewardedMediation extends RewardedProvider
        implements
        GeneralInterface,
        NotifyingInterface {

    private String appId;
    private String placementId;
    private boolean consent;

    public String getKey_placement_id() {
        return placementId;
    }

    @Override
    public void setUp(@NonNull Config adParams, boolean consent, MediationEventsHandler handler) {
        // String.valueOf turns a missing config entry into the text "null", never a null
        // reference.
        this.appId = String.valueOf(adParams.get(UnityAdsMediation.KEY_APP_ID));
        this.placementId = String.valueOf(adParams.get(UnityAdsMediation.KEY_PLACEMENT_ID));
        this.consent = consent;
        this.providerManager = UnityAdsMediation.getInstance();
        // Registers only; the SDK is started later, from load.
        UnityAdsMediation.getInstance().setup(this);
        super.setUp(adParams, consent, handler);
    }

    @Override
    public void load(@NonNull Activity activity) {
        this.addProviderToMediation();
        // init reaches the SDK only the first time any Unity provider calls it; readiness arrives
        // later through providerLoaded.
        UnityAdsMediation.getInstance()
                .init(activity, appId, placementId, isPremium(), getAdLocation(), this);
    }

    @Override
    public boolean hasDependencies() {
        return UnityAdsMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // Asks the SDK on each call instead of caching; the empty check catches setUp not having
        // run, which leaves placementId null.
        return !PreConditions.isEmptyOrNull(placementId) && UnityMonetization.isReady(placementId);
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String location) {
        // The location is recorded even when nothing is shown.
        setAdLocation(location);
        if (isLoaded()) {
            PlacementContent placementContent = UnityMonetization.getPlacementContent(placementId);
            // Only SHOW_AD content is shown; any other content counts as not shown.
            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
                // No show listener is passed, so the outcome reaches this class only through the
                // manager's callbacks.
                showAdPlacementContent.show(activity, null);
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void providerLoaded(boolean success, String response) {
        if (success) {
            sendAdEvent(AdEvent.Loaded);
        } else {
            sendAdEvent(AdEvent.Error, response);
        }
    }

    @Override
    public void providerShowed(String appStoreId) {
        // The app store id from the manager is not forwarded with the Presented event.
        sendAdEvent(AdEvent.Presented);
    }

    @Override
    public void providerClicked() {
        sendAdEvent(AdEvent.Clicked);
    }

    @Override
    public void providerClosed(boolean completed) {
        // completed is true only for FinishState.COMPLETED, so only a watched-through ad earns the
        // Reward event.
        if (completed) {
            sendAdEvent(AdEvent.Reward);
        } else {
            sendAdEvent(AdEvent.Closed);
        }
    }

    @Override
    public void addProviderToMediation() {
        this.providerManager.addProvider(this);
    }

    @Override
    public int getName() {
        return MediationNames.MEDIATION_UNITYADS;
    }
}
