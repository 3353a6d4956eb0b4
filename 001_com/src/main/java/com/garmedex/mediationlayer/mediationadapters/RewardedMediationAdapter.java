/*
 * Shows rewarded video ads through providers created by reflection. show defers to internalShow
 * with REWARDED_VIDEO, so placement checks, custom-campaign preference, lap retries and error
 * reporting all come from the base class.
 */
package com.garmedex.mediationlayer.mediationadapters;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.ReflectionMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;

import java.util.List;

public final class RewardedMediationAdapter extends MediationAdapter<RewardedProvider> implements GeneralInterface {

    @Override
    public @NonNull
    List<RewardedProvider> internalGetMediation(@NonNull String[] networks, @NonNull List<Config> configs) {
        // A new reflection factory is made for each call, and setUp appends the returned providers
        // to its list.
        return internalGetMediation(new ReflectionMediationAdapter(), networks, configs);
    }


    @Override
    public boolean show(@NonNull Activity activity, @NonNull String adLocation) {
        return internalShow(activity, adLocation, MediationType.REWARDED_VIDEO);
    }
}
