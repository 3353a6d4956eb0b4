/*
 * Marks the mediation as MediationType.INTERSTITIAL; loading and showing are left to Mediation and
 * GeneralInterface, which subclasses complete.
 */
package com.lantano.mediationlayer.mediation;

import android.support.annotation.NonNull;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.mediation.base.Mediation;

/**
 * Base mediation for displaying Interstitials.
 */
public abstract class InterstitialMediation extends Mediation implements GeneralInterface {

    @Override
    @NonNull
    public MediationType getType() {
        return MediationType.INTERSTITIAL;
    }
}
