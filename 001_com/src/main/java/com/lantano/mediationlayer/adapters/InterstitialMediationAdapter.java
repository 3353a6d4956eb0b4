package com.lantano.mediationlayer.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.base.ReflectionMediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.mediation.InterstitialMediation;
import com.lantano.mediationlayer.mediation.base.Mediation;
import com.lantano.mediationlayer.utils.Logger;

import java.util.List;

/**
 * Interstitial Mediation Adapter
 * Shows interstitials through the available interstitial providers, which may be mixed with video providers.
 * Handles the interstitial interface and falls through to the next provider if a call does not succeed.
 */
public final class InterstitialMediationAdapter extends MediationAdapter<InterstitialMediation> implements GeneralInterface {

    /**
     * Starts loading the mediations. In inter-video mode loading begins at the first interstitial.
     *
     * @param activity Activity where it will be used
     */
    @Override
    public void init(@NonNull Activity activity) {
        // Inter-video mode means the list mixes interstitial and video providers.
        boolean interVideoMode = this.contains(MediationType.INTERSTITIAL) && this.contains(MediationType.VIDEO);
        if (interVideoMode) {
            Logger.INSTANCE.d("Inter-video mode ON");
        }
        // We search for the first interstitial that appears in the list.
        // We ask for every Mediation and will compare its type.
        int firstInterPosition = 0;
        // If there is no interstitial, firstInterPosition stays 0 and the plain in-order init is
        // used.
        for (int i = 0; i < mediations.size(); i++) {
            Mediation mediation = mediations.get(i);
            if (mediation.getType() == MediationType.INTERSTITIAL) {
                firstInterPosition = i;
                break;
            }
        }
        // Nothing needs reordering when the first entry is already an interstitial or the mode is
        // off.
        if (!interVideoMode || firstInterPosition == 0) {
            super.init(activity);
        } else {
            // In inter-video mode, load from the first interstitial onwards, then the entries before it
            internalInit(activity, firstInterPosition, mediations.size());
            // internalInit stops at the first provider that loads and only goes on after a
            // failure, so this second range starts at the same time as the first one rather than
            // after it. For example, with [video, video, inter], position 2 and position 0 both
            // start loading.
            internalInit(activity, 0, firstInterPosition);
        }
    }

    @NonNull
    @Override
    public List<InterstitialMediation> internalGetMediation(@NonNull String[] clazzes, @NonNull List<Config> configs) {
        return internalGetMediation(new ReflectionMediationAdapter(), clazzes, configs);
    }

    /**
     * Shows the first available interstitial, trying the providers in order.
     *
     * @param activity Activity where it is showed
     * @param placementName Name of the placement
     * @return If there's a valid provider will return true
     */
    @Override
    public boolean show(@NonNull Activity activity, @NonNull String placementName) {
        return internalShow(activity, placementName, MediationType.INTERSTITIAL);
    }
}
