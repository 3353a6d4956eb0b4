/*
 * Shows banner ads, either into a given banner view or against an Activity, from a provider list
 * built by reflection out of network names and configs. Each show path runs up to
 * DEFAULT_SHOW_LAPS laps: it checks that the placement is active, then prefers the placement's
 * custom campaign over the ordinary providers, which are tried in list order. Hiding is forwarded
 * to every provider.
 */
package com.garmedex.mediationlayer.mediationadapters;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.GarmeDexMediationBannerView;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.adlocations.AdLocationManager;
import com.garmedex.mediationlayer.cc.adapters.NoGarmeDexMediation;
import com.garmedex.mediationlayer.delegates.base.DelegateManager;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.ReflectionMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.interfaces.BannerInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.BannerProvider;

import java.util.List;

/**
 * Inherits the provider list, setUp and the loading waterfall from MediationAdapter; only showing
 * and hiding are banner specific here.
 */
public final class BannerMediationAdapter extends MediationAdapter<BannerProvider> implements BannerInterface {

    @Override
    public @NonNull
    List<BannerProvider> internalGetMediation(@NonNull String[] networks, @NonNull List<Config> configs) {
        // setUp assigns the events handler before calling this, so the reflection factory hands it
        // to the new providers.
        return internalGetMediation(new ReflectionMediationAdapter(), networks, configs);
    }

    @Override
    public boolean show(@NonNull GarmeDexMediationBannerView bannerView, @NonNull String adLocation) {
        // Once success is true the remaining laps do nothing. With DEFAULT_SHOW_LAPS = 2, a failed
        // first lap gets one retry. An inactive placement leaves success false and notifies the
        // error delegate.
        boolean success = false;
        for (int i = 0; i < DEFAULT_SHOW_LAPS; i++) {
            if (!success && AdLocationManager.INSTANCE.isPlacementActive(MediationType.BANNER, adLocation)) {
                if (AdLocationManager.INSTANCE.placementHasCampaign(MediationType.BANNER, adLocation))
                    success = showCustomCampaign(adLocation, bannerView);
                else
                    success = showMediation(adLocation, bannerView);
            }
        }
        if (!success)
            DelegateManager.INSTANCE.notifyOnError("Banner show error", "No ads available", MediationType.BANNER, adLocation);

        return success;
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String adLocation) {
        boolean show = false;
        for (int i = 0; i < DEFAULT_SHOW_LAPS; i++) {
            // Returning from inside the loop skips the error notification; the check after the
            // loop runs only when every lap failed.
            if (show || !AdLocationManager.INSTANCE.isPlacementActive(MediationType.BANNER, adLocation))
                return true;
            if (AdLocationManager.INSTANCE.placementHasCampaign(MediationType.BANNER, adLocation))
                show = showCustomCampaign(activity, adLocation);
            else
                show = showMediation(activity, adLocation);
        }
        if (!show)
            DelegateManager.INSTANCE.notifyOnError("Banner error", "No ads available", MediationType.BANNER, adLocation);

        return show;
    }

    /**
     * Picks the first custom-network provider that holds the placement's campaign. An unloaded one
     * is asked to load, and that counts as success. A loaded one reports a load event and is
     * shown, and if that show fails the search moves on to the next provider.
     */
    private boolean showCustomCampaign(@NonNull Activity activity, @NonNull String adLocation) {
        for (final BannerProvider provider : this.mediations) {
            if (provider.getName() == NoGarmeDexMediation.NETWORK_CUSTOM && provider.hasCampaign(AdLocationManager.INSTANCE.getPlacementCampaign(provider.getType(), adLocation))) {
                if (!provider.isLoaded()) {
                    provider.load(activity);
                    return true;
                } else {
                    sendFakeLoadEvent(provider, activity, adLocation);
                    if (provider.show(activity, adLocation))
                        return true;
                }
            }
        }
        return false;
    }

    private boolean showMediation(@NonNull Activity activity, @NonNull String adLocation) {
        for (BannerProvider provider : this.mediations) {
            if (provider.show(activity, adLocation))
                return true;
        }
        return false;
    }

    /**
     * Banner-view variant: loads with the mediation activity and posts the show to the view's
     * message queue. For a loaded provider it therefore returns true before the show runs,
     * whatever that show's result.
     */
    private boolean showCustomCampaign(@NonNull String adLocation, @NonNull GarmeDexMediationBannerView bannerView) {

        for (final BannerProvider provider : this.mediations) {
            if (provider.getName() == NoGarmeDexMediation.NETWORK_CUSTOM && provider.hasCampaign(AdLocationManager.INSTANCE.getPlacementCampaign(provider.getType(), adLocation))) {
                if (!provider.isLoaded()) {
                    provider.load(GarmeDexMediationObject.INSTANCE.getMediationActivity());
                    return true;
                } else {
                    sendFakeLoadEvent(provider, GarmeDexMediationObject.INSTANCE.getMediationActivity(), adLocation);
                    bannerView.post(new Runnable() {
                        @Override
                        public void run() {
                            provider.show(bannerView, adLocation);
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Providers are tried in list order and the first whose show returns true ends the search;
     * unlike the base class, isLoaded and attempt limits are not checked first.
     */
    private boolean showMediation(@NonNull String adLocation, @NonNull GarmeDexMediationBannerView bannerView) {
        for (BannerProvider provider : this.mediations) {
            if (provider.show(bannerView, adLocation))
                return true;
        }
        return false;
    }

    @Override
    public void hide(@NonNull GarmeDexMediationBannerView bannerView) {
        for (BannerProvider provider : this.mediations) {
            provider.hide(bannerView);
        }
    }

    @Override
    public void hide(@NonNull Activity activity) {
        for (BannerProvider provider : this.mediations) {
            provider.hide(activity);
        }
    }
}
