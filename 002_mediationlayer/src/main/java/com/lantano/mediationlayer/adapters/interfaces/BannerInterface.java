package com.lantano.mediationlayer.adapters.interfaces;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.LantanoMediationBannerView;

/**
 * Interface for handle the creation of a {@link com.lantano.mediationlayer.adapters.BannerMediationAdapter}.
 */
public interface BannerInterface extends GeneralInterface {

    /**
     * Show a banner ad.
     *
     * @param bannerView    the view where the ad will be show
     * @param placementName the name of the placement
     * @return true if the banner is shown, otherwise false
     */
    boolean show(@NonNull LantanoMediationBannerView bannerView, @NonNull String placementName);

    /**
     * Hide the banner ad.
     *
     * @param bannerView the view where the ad is shown
     */
    void hide(@NonNull LantanoMediationBannerView bannerView);

    /**
     * Hides the banner using only the activity, for callers that hold no banner view.
     */
    void hide(@NonNull Activity activity);
}
