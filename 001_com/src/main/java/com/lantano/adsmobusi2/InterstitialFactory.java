package com.lantano.adsmobusi2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Every {@link AdType#INTERSTITIAL} is get from here.
 */
final class InterstitialFactory extends AdsFactory {
    /**
     * Private constructor
     */
    private InterstitialFactory() {
    }

    /**
     * Get a new Interstitial view
     *
     * @param context     Android {@link Context} to work with.
     * @param adInfo      {@link AdInfo}
     * @param adsListener EventListener to notify about Events
     */
    @NonNull
    static View getInterstitial(@NonNull final Context context, @NonNull final AdInfo adInfo,
                                @Nullable final AdsListener adsListener) {
        // An ad that has not loaded yields an empty placeholder view rather than null, so callers
        // can always add the result to a layout.
        return adInfo.isLoaded() ?
                webInterstitial(context, adInfo, adsListener) : emptyAd(context);
    }

    /**
     * Creates an interstitial ad
     *
     * @param context    Android {@link Context} to work with.
     * @param adInfo     {@link AdInfo}
     * @param adsListener EventListener to notify about Events
     */
    @NonNull
    private static View webInterstitial(@NonNull final Context context, @NonNull final AdInfo adInfo,
                                        @Nullable final AdsListener adsListener) {
        // The interstitial fills its parent in both directions; centering only matters if the
        // parent is smaller than the content.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // The shared factory helper builds the web view and wires click and event notification to
        // the listener, which may be null.
        return createView(context, adInfo, params, adsListener);
    }
}
