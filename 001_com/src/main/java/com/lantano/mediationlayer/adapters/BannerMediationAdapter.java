/*
 * Shows banners in a LantanoMediationBannerView or an Activity through the inherited provider
 * list, which setUp fills and may shuffle. When the named placement lists a campaign, matching
 * custom-campaign providers are tried first, then every provider in list order. Each show makes up
 * to DEFAULT_SHOW_LAPS passes and notifies DelegateManager with an error only if none succeeded.
 * Hiding is sent to every provider.
 */
package com.lantano.mediationlayer.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.LantanoMediationBannerView;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.base.ReflectionMediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.BannerInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.adapters.models.Placement;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.BannerMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;

import java.util.List;

/**
 * Banner Mediation Adapter
 * Shows and hides banners through the available banner providers.
 * Handles the banner interface and falls through to the next provider if a call is unsuccessful.
 */
public final class BannerMediationAdapter extends MediationAdapter<BannerMediation> implements BannerInterface {

    @NonNull
    @Override
    public List<BannerMediation> internalGetMediation(@NonNull String[] clazzes, @NonNull List<Config> configs) {
        // Builds the providers by reflection from the class names and their configs, using the
        // base class helper.
        return internalGetMediation(new ReflectionMediationAdapter(), clazzes, configs);
    }

    @Override
    public boolean show(@NonNull LantanoMediationBannerView lantanoMediationBannerView, @NonNull String placementName) {
        boolean result = false;
        // With no matching name a fresh Placement is used; the loop then admits any placement
        // whose name is empty, whatever its active flag.
        Placement iterationPlacement = getPlacementWithName(placementName);
        // With DEFAULT_SHOW_LAPS at 2, a pass that found nothing gets one retry; once result is
        // true the later pass does nothing.
        for (int i = 0; i< DEFAULT_SHOW_LAPS; i++) {
            if (!result && (iterationPlacement.getName().equals("") || iterationPlacement.isActive())) {
                // Campaigns count only if the list is non-empty and its first entry is not the
                // string "null"; a list of just "null" goes straight to plain mediation.
                if (!iterationPlacement.getCampaigns().isEmpty() && !iterationPlacement.getCampaigns().get(0).equals("null")) {
                    // In the view path a failed custom campaign falls back to all providers within
                    // the same pass.
                    result = showCustomCampaign(iterationPlacement, placementName, lantanoMediationBannerView)
                            || showMediation(placementName, lantanoMediationBannerView);
                } else {
                    result = showMediation(placementName, lantanoMediationBannerView);
                }
            }
        }
        if (!result) {
            DelegateManager.INSTANCE.notifyOnError("No ads available", MediationType.BANNER, placementName);
        }
        return result;
    }

    /**
     * Shows the banner.
     *
     * @param activity Activity where it is showed
     * @param placementName Name of the placement
     * @return If there's a valid provider will return true
     */
    @Override
    public boolean show(@NonNull Activity activity, @NonNull String placementName) {
        boolean result = false;
        Placement iterationPlacement = getPlacementWithName(placementName);
        for (int i = 0; i< DEFAULT_SHOW_LAPS; i++) {
            if (!result && (iterationPlacement.getName().equals("") || iterationPlacement.isActive())) {
                if (!iterationPlacement.getCampaigns().isEmpty() && !iterationPlacement.getCampaigns().get(0).equals("null")) {
                    // Unlike the view path, there is no immediate fallback here; a false result
                    // leaves plain mediation to the next pass, and a failed load falls back inside
                    // the load callback.
                    result = showCustomCampaign(iterationPlacement, activity, placementName);
                } else {
                    result = showMediation(activity, placementName);
                }
            }
        }
        if (!result) {
            DelegateManager.INSTANCE.notifyOnError("No ads available", MediationType.BANNER, placementName);
        }
        return result;
    }

    /**
     * Only providers named MEDIATION_MOBUSICUSTOM whose config holds one of the placement's
     * campaigns are tried, in list order.
     */
    private boolean showCustomCampaign(@NonNull Placement placement, @NonNull final Activity activity, @NonNull final String placementName) {
        for (final BannerMediation mediation: mediations) {
            if (mediation.getName() == MediationNames.MEDIATION_MOBUSICUSTOM && mediation.getConfig().hasCampaign(placement.getCampaigns())) {
                if (!mediation.isLoaded()) {
                    mediation.init(activity, new MediationAdapterListener() {
                        @Override
                        public void onLoad(boolean load) {
                            // A failed load falls back to the other providers, then the error.
                            if (!(load && mediation.show(activity, placementName))
                                    && !showMediation(activity, placementName)) {
                                DelegateManager.INSTANCE.notifyOnError("No ads available", MediationType.BANNER, placementName);
                            }
                        }
                    });
                    // Reports success before loading finishes, so show stops its passes and sends
                    // no error; the banner appears later in the callback, if at all.
                    return true;
                }
                if (mediation.show(activity, placementName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean showMediation(@NonNull Activity activity, @NonNull String placementName) {
        for (BannerMediation mediation: mediations) {
            if (mediation.show(activity, placementName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the Activity path this never starts a load, so the view path can only show custom
     * providers that are already loaded.
     */
    private boolean showCustomCampaign(@NonNull Placement placement,@NonNull String placementName, @NonNull LantanoMediationBannerView lantanoMediationBannerView) {
        boolean result = false;
        for (final BannerMediation mediation: mediations) {
            if (mediation.getName() == MediationNames.MEDIATION_MOBUSICUSTOM && mediation.getConfig().hasCampaign(placement.getCampaigns())) {
                if (!mediation.isLoaded()) {
                    // The first matching provider that is not loaded ends the search with false,
                    // so later matching custom providers are not tried and the caller falls back.
                    break;
                }
                if (mediation.show(lantanoMediationBannerView, placementName)) {
                    result = true;
                    // Stops at the first successful show, so only one custom provider displays the
                    // banner.
                    break;
                }
            }
        }
        return result;
    }

    private boolean showMediation(@NonNull String placementName, @NonNull LantanoMediationBannerView lantanoMediationBannerView) {
        for (BannerMediation mediation: mediations) {
            // The first provider whose show succeeds wins; the rest are not asked, so list order,
            // possibly shuffled at setUp, sets priority.
            if (mediation.show(lantanoMediationBannerView, placementName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hide the banner on every provider.
     *
     * @param lantanoMediationBannerView MediationBannerView wrapper of the banner
     */
    @Override
    public void hide(@NonNull LantanoMediationBannerView lantanoMediationBannerView) {
        // The adapter does not record which provider showed the banner, so every provider is told
        // to hide it.
        for (BannerMediation mediation: mediations) {
                mediation.hide(lantanoMediationBannerView);
        }
    }

    /**
     * Hide the banner on every provider.
     *
     * @param activity Activity where it is showed
     */
    @Override
    public void hide(@NonNull Activity activity) {
        for (BannerMediation mediation: mediations) {
            mediation.hide(activity);
        }
    }
}
