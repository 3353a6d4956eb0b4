/*
 * Rewarded-video adapter: it builds its list through the reflection path shared by every adapter
 * and hands each show to the base class waterfall. Loading, retry and placement gating all come
 * from MediationAdapter, and a failed show is reported with the rewarded-video type.
 */
package com.lantano.mediationlayer.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.base.ReflectionMediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.mediation.RewardedMediation;

import java.util.List;

public final class RewardedMediationAdapter extends MediationAdapter<RewardedMediation> implements GeneralInterface {

    @Override
    @NonNull
    public List<RewardedMediation> internalGetMediation(@NonNull String[] classes, @NonNull List<Config> configs) {
        return internalGetMediation(new ReflectionMediationAdapter<RewardedMediation>(), classes, configs);
    }

    @Override
    public boolean show(@NonNull Activity activity,@NonNull final String placement) {
        return internalShow(activity, placement, MediationType.REWARDED_VIDEO);
    }
}
