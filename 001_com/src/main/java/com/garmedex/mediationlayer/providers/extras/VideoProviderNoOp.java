/*
 * Empty video provider that joins no mediation, loads nothing, reports itself as neither loaded
 * nor random, and refuses every show request by returning false.
 */
package com.garmedex.mediationlayer.providers.extras;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.providers.VideoProvider;

public class VideoProviderNoOp extends VideoProvider {

    @Override
    public void addProviderToMediation() {
        // doing nothing
    }

    @Override
    public int getName() {
        // Returns -1 in place of a MediationNames id, unlike the Facebook providers.
        return -1;
    }

    @Override
    public boolean hasDependencies() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void load(@NonNull final Activity activity) {
        // doing nothing
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String location) {
        return false;
    }

    @Override
    @NonNull
    public boolean isRandom() {
        return false;
    }
}
