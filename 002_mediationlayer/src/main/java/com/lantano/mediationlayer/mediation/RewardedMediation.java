/*
 * Marks the mediation as MediationType.REWARDED_VIDEO, which makes DelegateManager.notifyOnClose
 * also send onReward to every listener after onClose.
 */
package com.lantano.mediationlayer.mediation;

import android.support.annotation.NonNull;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.mediation.base.Mediation;

/**
 * Base mediation for displaying RewardedVideo.
 */
public abstract class RewardedMediation extends Mediation implements GeneralInterface {

    @Override
    @NonNull
    public MediationType getType() {
        return MediationType.REWARDED_VIDEO;
    }
}
