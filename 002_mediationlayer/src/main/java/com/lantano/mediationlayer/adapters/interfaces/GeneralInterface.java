package com.lantano.mediationlayer.adapters.interfaces;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Interface for handle the creation of an {@link com.lantano.mediationlayer.adapters.base.MediationAdapter}.
 */
public interface GeneralInterface {

    /**
     * Show a interstitial ad.
     *
     * @param activity      the activity of the context
     * @param placementName the name of the placement
     * @return true if the interstitial or video is shown, otherwise false
     */
    boolean show(@NonNull Activity activity, @NonNull String placementName);
}
