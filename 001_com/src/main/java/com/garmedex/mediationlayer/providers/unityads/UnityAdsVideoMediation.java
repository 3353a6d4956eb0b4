/*
 * Connects an interstitial video placement to the shared UnityAdsMediation manager. setUp stores
 * the app id and placement and registers this provider for placement callbacks. load adds it to
 * the manager and asks for the one-time SDK start. show displays the placement's SHOW_AD content
 * when UnityMonetization reports it ready. Manager callbacks become AdEvent notifications; the app
 * store id goes out with Presented, and every finish is reported as Closed whether or not the ad
 * completed.
 */
package com.garmedex.mediationlayer.providers.unityads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;
import com.garmedex.mediationlayer.utils.PreConditions;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public final class UnityAdsVideoMediation extends InterstitialProvider
        implements
        GeneralInterface,
        NotifyingInterface {

    private String appId ;
    private String placementId;
    private boolean consent;

    public String getKey_placement_id() {
        return placementId;
    }

    @Override
    public void setUp(@NonNull Config adParams, boolean consent, MediationEventsHandler handler) {
        // A missing config entry becomes the text "null" through String.valueOf, never a null
        // reference.
        this.appId = String.valueOf(adParams.get(UnityAdsMediation.KEY_APP_ID));
        this.placementId = String.valueOf(adParams.get(UnityAdsMediation.KEY_PLACEMENT_ID));
        this.consent = consent;
        this.providerManager = UnityAdsMediation.getInstance();
        // Registers so the manager can match callbacks to this placement; the SDK is started only
        // in load.
        UnityAdsMediation.getInstance().setup(this);
        super.setUp(adParams, consent, handler);
    }

    @Override
    public void load(@NonNull Activity activity) {
        this.addProviderToMediation();
        // Later calls after the first Unity provider's init leave the SDK untouched; success is
        // reported back through providerLoaded.
        UnityAdsMediation.getInstance().init(activity, appId, placementId, isPremium(), getAdLocation(), this);
    }

    @Override
    public boolean hasDependencies() {
        return UnityAdsMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK on every call; a null placementId, meaning setUp has not
        // run, gives false before the SDK is asked.
        return !PreConditions.isEmptyOrNull(placementId) && UnityMonetization.isReady(placementId);
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String location) {
        // Stored before the readiness check, so even a failed show updates the location.
        setAdLocation(location);
        if (isLoaded()) {
            PlacementContent placementContent = UnityMonetization.getPlacementContent(placementId);
            // Only SHOW_AD content is shown; any other content counts as not shown.
            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
                // With a null listener, completion and clicks are learned only from the manager's
                // UnityAds callbacks.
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
        // appStoreId is the JSON-encoded string read from the SDK's web view, and is never sent
        // below API 19.
        sendAdEvent(AdEvent.Presented, appStoreId);
    }

    @Override
    public void providerClicked() {
        sendAdEvent(AdEvent.Clicked);
    }

    @Override
    public void providerClosed(boolean completed) {
        // Completed and skipped ads produce the same Closed event here.
        sendAdEvent(AdEvent.Closed);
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
