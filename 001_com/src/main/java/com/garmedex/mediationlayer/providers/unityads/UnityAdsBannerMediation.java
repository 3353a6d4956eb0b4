/*
 * Adapts Unity banner ads to the mediation layer's banner provider. setUp registers this object
 * with the shared UnityAdsMediation manager and asks it to start the SDK. load requests a banner
 * from UnityBanners only once the manager reports the SDK initiated. The banner listener stores
 * the returned view for getViewAd and turns SDK banner callbacks into AdEvent notifications. On
 * its first ready signal, the manager calls load on the first registered BANNER provider after 800
 * ms, so a load made before initiation is repeated then.
 */
package com.garmedex.mediationlayer.providers.unityads;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.BannerInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.BannerProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import java.util.ArrayList;
import java.util.List;

public class UnityAdsBannerMediation extends BannerProvider implements BannerInterface, NotifyingInterface {

    private String appId;
    private String placementId;
    private ViewGroup bannerView;
    private boolean loaded = false;
    private boolean consent;

    @Override
    public void setUp(@NonNull Config adParams, boolean consent, MediationEventsHandler handler) {
        // String.valueOf turns a missing config entry into the text "null" rather than a null
        // reference.
        this.appId = String.valueOf(adParams.get(UnityAdsMediation.KEY_APP_ID));
        this.placementId = String.valueOf(adParams.get(UnityAdsMediation.KEY_PLACEMENT_ID));
        this.consent = consent;
        this.providerManager = UnityAdsMediation.getInstance();
        // Registration must come before init so the manager can route placement callbacks to this
        // object; init starts the SDK only on the first call made by any Unity provider.
        UnityAdsMediation.getInstance().setup(this);
        // Uses the mediation layer's activity rather than one passed in, since setUp receives
        // none.
        UnityAdsMediation.getInstance().init(GarmeDexMediationObject.INSTANCE.getMediationActivity(), this.appId, this.placementId, isPremium(), getAdLocation(), this);
        super.setUp(adParams, consent, handler);
    }


    @Nullable
    @Override
    protected ViewGroup getViewAd() {
        return this.bannerView;
    }

    @NonNull
    @Override
    protected List<Pair<String, String>> getCustomAnalyticsParams() {
        return new ArrayList<>();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void load(@NonNull Activity activity) {
        this.addProviderToMediation();
        if (UnityAdsMediation.getInstance().isInitiated()) {
            // Before the manager is initiated this only registers the provider; the manager's
            // first onUnityAdsReady calls load again 800 ms later.
            UnityBanners.loadBanner(GarmeDexMediationObject.INSTANCE.getMediationActivity(), placementId);
            // The field below receives the outcome of this request: the view, a click, a hide or
            // an error.
            UnityBanners.setBannerListener(unityBannerListener);
        }
    }

    @Override
    public void addProviderToMediation() {
        this.providerManager.addProvider(this);
    }

    @Override
    public boolean hasDependencies() {
        return UnityAdsMediation.getInstance().hasDependencies();
    }

    @Override
    public void providerLoaded(boolean success, String response) {
        // Marks loaded before the banner view exists, so isLoaded can be true while getViewAd
        // still returns null; a failure leaves it unloaded and loads no banner.
        this.loaded = success;
        // A successful ready signal requests the banner again; the view itself arrives later
        // through onUnityBannerLoaded.
        if (success) UnityBanners.loadBanner(GarmeDexMediationObject.INSTANCE.getMediationActivity(), placementId);
    }

    @Override
    public void providerShowed(String appStoreId) {

    }

    @Override
    public void providerClicked() {

    }

    @Override
    public void providerClosed(boolean completed) {
        // Only the flag is cleared; bannerView keeps its view until the SDK sends
        // onUnityBannerUnloaded.
        this.loaded = false;
    }

    @Override
    public int getName() {
        return MediationNames.MEDIATION_UNITYADS;
    }

    /**
     * Field holding the banner callbacks; it is created with the object, so it exists before load
     * can pass it to UnityBanners.
     */
    IUnityBannerListener unityBannerListener = new IUnityBannerListener() {
        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            // The cast throws ClassCastException if the SDK ever delivers a View that is not a
            // ViewGroup.
            bannerView = (ViewGroup) view;
            loaded = true;
            sendAdEvent(AdEvent.Loaded);
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            // Clearing the view makes getViewAd return null until the next banner loads.
            bannerView = null;
            loaded = false;
        }

        @Override
        public void onUnityBannerShow(String placementId) {
        }

        @Override
        public void onUnityBannerClick(String placementId) {
            sendAdEvent(AdEvent.Clicked);
        }

        @Override
        public void onUnityBannerHide(String placementId) {
            sendAdEvent(AdEvent.Closed);
        }

        @Override
        public void onUnityBannerError(String message) {
            sendAdEvent(AdEvent.Error, message);
        }
    };
}
