/*
 * Banner ad contract: adds showing into a given banner view, and two ways to hide, by view or by
 * activity.
 */
package com.garmedex.mediationlayer.mediationadapters.interfaces;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.GarmeDexMediationBannerView;

public interface BannerInterface extends GeneralInterface {

    boolean show(
            @NonNull final GarmeDexMediationBannerView adView,
            @NonNull final String adLocation
    );
    void hide(
            @NonNull final GarmeDexMediationBannerView adView
    );

    void hide(
            @NonNull final Activity context
    );
}
