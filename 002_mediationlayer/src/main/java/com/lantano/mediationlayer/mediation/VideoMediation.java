/*
 * Marks the mediation as MediationType.VIDEO, the non-rewarded video type; loading and showing are
 * left to Mediation and GeneralInterface.
 */
package com.lantano.mediationlayer.mediation;

import android.support.annotation.NonNull;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.mediation.base.Mediation;

/**
 * Base mediation for displaying regular Videos (not incentived).
 */
public abstract class VideoMediation extends Mediation implements GeneralInterface {

    @Override
    @NonNull
    public MediationType getType() {
        return MediationType.VIDEO;
    }
}
