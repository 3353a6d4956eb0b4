/*
 * Public contract for an ad unit: give it a config and listener, load it, then ask whether it
 * loaded.
 */
package com.lantano.adsmobusi2;

import android.support.annotation.NonNull;

public interface LantanoAds {
    String VERSION = "3.0.0";

    void setAdConfig(@NonNull final AdConfig adConfig);
    void setListener(@NonNull final AdsListener adsListener);
    void load();
    void load(@NonNull final AdConfig adConfig);
    boolean isLoaded();
}
