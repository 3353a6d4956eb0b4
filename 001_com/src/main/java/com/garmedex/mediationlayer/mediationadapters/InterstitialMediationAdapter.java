/*
 * Shows interstitial ads from providers created by reflection from the configured network names.
 * show passes everything to the base class's internalShow with the INTERSTITIAL type, which checks
 * the placement, prefers custom campaigns, retries across laps and notifies the error delegate
 * when nothing is shown.
 */
package com.garmedex.mediationlayer.mediationadapters;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.ReflectionMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;

import java.util.List;

public final class InterstitialMediationAdapter extends MediationAdapter<InterstitialProvider> implements GeneralInterface {

    @Override
    public @NonNull
    List<InterstitialProvider> internalGetMediation(@NonNull String[] networks, @NonNull List<Config> configs) {
        // setUp calls this once and appends the result to the shared provider list.
        return internalGetMediation(new ReflectionMediationAdapter(), networks, configs);
    }


    @Override
    public boolean show(@NonNull Activity activity, @NonNull String adLocation) {
        return internalShow(activity, adLocation, MediationType.INTERSTITIAL);
    }
}
