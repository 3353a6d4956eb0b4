/*
 * Holds the state that the interstitial and video ads share: the stored config, the listener and
 * the latest AdInfo. AdInfo starts empty, so isLoaded stays false until a subclass's
 * load(AdConfig) replaces it. load() reuses the stored config.
 */
package com.lantano.adsmobusi2;

import android.app.Activity;
import android.support.annotation.NonNull;

abstract class AbsLantanoAds implements LantanoAds {

    AdsListener listener;
    AdConfig config;

    AdInfo adInfo = new AdInfo.Builder().build();


    abstract boolean show(@NonNull Activity activity);


    @Override
    public void setAdConfig(@NonNull AdConfig config) {

        this.config = config;
    }

    @Override
    public void load() {

        load(config);
    }

    @Override
    public boolean isLoaded() {

        return adInfo.isLoaded();
    }

    @Override
    public void setListener(@NonNull AdsListener listener) {

        this.listener = listener;
    }
}
