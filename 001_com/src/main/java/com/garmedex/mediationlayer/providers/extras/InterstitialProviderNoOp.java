/*
 * Stands in as an interstitial provider that never loads or shows anything. Every lifecycle call
 * is ignored and the status checks report false. The notification callbacks from
 * NotifyingInterface are accepted and dropped, so callers can hold a provider that simply does
 * nothing.
 */
package com.garmedex.mediationlayer.providers.extras;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.providers.InterstitialProvider;

public class InterstitialProviderNoOp extends InterstitialProvider implements NotifyingInterface {

    @Override
    public void addProviderToMediation() {
        // doing nothing
    }

    @Override
    public int getName() {
        // Returns -1 rather than one of the MediationNames ids that the Facebook providers return.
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
    public boolean show(@NonNull final Activity activity, @NonNull final String location) {
        // Always reports that nothing was shown, since load never prepares an ad.
        return false;
    }

    @Override
    public void providerLoaded(final boolean success, final String error) {
        // doing nothing
    }

    @Override
    public void providerShowed(final String location) {
        // doing nothing
    }

    @Override
    public void providerClosed(final boolean rewarded) {
        // doing nothing
    }

    @Override
    public void providerClicked() {
        // doing nothing
    }
}
