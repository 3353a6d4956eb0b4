/*
 * Shows banner ads for a named placement by walking the adapter's ordered mediation list, which
 * the base class fills and may shuffle in setUp. Each show first looks up the Placement. If that
 * placement has a real first campaign, only the custom-campaign network is asked; otherwise every
 * mediation is tried in list order until one shows. When nothing has shown after all laps, a
 * single banner error goes out through DelegateManager. Hiding is sent to every mediation rather
 * than to the one that showed.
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
 * Adapter for banner networks; banners can be shown either into a LantanoMediationBannerView or
 * onto an Activity, so each show path exists twice.
 */
public final class BannerMediationAdapter extends MediationAdapter<BannerMediation> implements BannerInterface {

    @Override
    @NonNull
    public List<BannerMediation> internalGetMediation(@NonNull String[] classes, @NonNull List<Config> configs) {
        return internalGetMediation(new ReflectionMediationAdapter<BannerMediation>(), classes, configs);
    }

    @Override
    public boolean show(@NonNull final LantanoMediationBannerView lantanoMediationBannerView, @NonNull final String placement) {
        boolean success = false;
        Placement p = getPlacementWithName(placement);
        // At most two laps. Once success is true the lap condition is false, so the second lap
        // only runs after the first one failed.
        for (int i = 0; i < DEFAULT_SHOW_LAPS; i++) {
            // The show goes ahead when the placement name is empty or the placement is active. An
            // inactive named placement skips both laps and ends in the error below.
            if ((!success && p.getName().equals("")) || (!success && p.isActive())) {
                // A first campaign equal to the text "null" counts as no campaign, so the general
                // waterfall is used instead.
                if (!p.getCampaigns().isEmpty() && !p.getCampaigns().get(0).equals("null"))
                    success = showCustomCampaign(p, placement, lantanoMediationBannerView);
                else
                    success = showMediation(placement, lantanoMediationBannerView);
            }
        }
        // The error is sent only after both laps, so a success on the second lap reports nothing.
        if (!success) {
            DelegateManager.INSTANCE.notifyOnError("No ads available", MediationType.BANNER, placement);
        }
        return success;
    }

    @Override
    public boolean show(@NonNull final Activity activity,@NonNull final String placement) {
        boolean success = false;
        Placement p = getPlacementWithName(placement);
        for (int i = 0; i < DEFAULT_SHOW_LAPS; i++) {
            // This is the same gate as the view path: && binds tighter than ||, so it reads the
            // same as the bracketed form there.
            if (!success && p.getName().equals("") || (!success && p.isActive())) {
                if (!p.getCampaigns().isEmpty() && !p.getCampaigns().get(0).equals("null")) {
                    success = showCustomCampaign(p, activity, placement);
                } else {
                    success = showMediation(activity, placement);
                }
            }
        }
        if (!success) {
            DelegateManager.INSTANCE.notifyOnError("No ads available", MediationType.BANNER, placement);
        }
        return success;
    }

    /**
     * Activity path for custom campaigns. Unlike the view path, an unloaded matching mediation is
     * loaded here and shown once its load callback fires.
     */
    private boolean showCustomCampaign(@NonNull Placement p, @NonNull final Activity activity,
                                      @NonNull final String placement) {
        for (final BannerMediation mediation : mediations) {
            // only the Lantano custom network serves custom campaigns
            if (mediation.getName() == MediationNames.MEDIATION_MOBUSICUSTOM) {
                // Only a mediation whose config holds the placement's campaigns is used. A loaded
                // one that fails to show lets the loop go on to the next entry.
                if (mediation.getConfig().hasCampaign(p.getCampaigns())) {
                    if (!mediation.isLoaded()) {
                        mediation.init(activity, new MediationAdapterListener() {
                            @Override
                            public void onLoad(boolean state) {
                                // A failed load is reported as the show's error.
                                if (!state || !mediation.show(activity, placement)) {
                                    DelegateManager.INSTANCE.notifyOnError("No ads available", MediationType.BANNER, placement);
                                }
                            }
                        });
                        // Reported as success before the load; a failed load reports the error.
                        return true;
                    } else if (mediation.show(activity, placement)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Waterfall in list order: the first mediation that shows wins, so the order left by setUp
     * decides priority.
     */
    private boolean showMediation(@NonNull Activity activity, @NonNull String placement) {
        for (BannerMediation mediation : mediations) {
            if (mediation.show(activity, placement)) {
                return true;
            }
        }
        return false;
    }

    /**
     * View path for custom campaigns. An unloaded matching mediation ends the search with false at
     * once, without loading it or trying later entries.
     */
    private boolean showCustomCampaign(@NonNull Placement p, @NonNull final String placement,
                                      @NonNull final LantanoMediationBannerView lantanoMediationBannerView) {
        for (final BannerMediation mediation : mediations) {
            // only the Lantano custom network serves custom campaigns
            if (mediation.getName() == MediationNames.MEDIATION_MOBUSICUSTOM) {
                if (mediation.getConfig().hasCampaign(p.getCampaigns())) {
                    if (!mediation.isLoaded()) {
                        return false;
                    } else if (mediation.show(lantanoMediationBannerView, placement)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean showMediation(@NonNull String placement, @NonNull LantanoMediationBannerView lantanoMediationBannerView) {
        for (BannerMediation mediation : mediations) {
            if (mediation.show(lantanoMediationBannerView, placement)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void hide(@NonNull LantanoMediationBannerView lantanoMediationBannerView) {
        // Every mediation gets the hide call, whether or not it is the one showing.
        for (BannerMediation bannerMediation : mediations) {
            bannerMediation.hide(lantanoMediationBannerView);
        }
    }

    @Override
    public void hide(@NonNull Activity activity) {
        for (BannerMediation bannerMediation : mediations) {
            bannerMediation.hide(activity);
        }
    }
}
