/*
 * Loads and shows interstitial ads, with a load order that changes when the mediation list mixes
 * interstitial and video entries. In that mixed case, loading starts at the first interstitial
 * entry, and the entries before it start a second chain at the same time. Each chain loads one
 * entry at a time and moves on only when a load fails. Showing goes through the base waterfall and
 * reports errors as interstitial.
 */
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

public final class InterstitialMediationAdapter extends MediationAdapter<InterstitialMediation> implements GeneralInterface {

    @Override
    public void init(@NonNull Activity activity) {
        final boolean isMixedMode = contains(MediationType.INTERSTITIAL) && contains(MediationType.VIDEO);
        if (isMixedMode) Logger.INSTANCE.d("Inter-video mode ON");
        // Index of the first interstitial entry. It stays 0 when there is none or the first entry
        // already is one, and then the plain single-range load runs. Example: types [VIDEO, VIDEO,
        // INTERSTITIAL] give last = 2, so ranges 2..3 and then 0..2 start.
        int last = 0;
        for (int i = 0; i < mediations.size(); i++) {
            Mediation entry = mediations.get(i);
            if (entry.getType() == MediationType.INTERSTITIAL) {
                last = i;
                break;
            }
        }
        if (isMixedMode && last != 0) {
            internalInit(activity, last, mediations.size());
            internalInit(activity, 0, last);
        } else {
            super.init(activity);
        }
    }

    @Override
    @NonNull
    public List<InterstitialMediation> internalGetMediation(@NonNull String[] classes, @NonNull List<Config> configs) {
        return internalGetMediation(new ReflectionMediationAdapter<InterstitialMediation>(), classes, configs);
    }

    @Override
    public boolean show(@NonNull Activity activity,@NonNull final String placement) {
        return internalShow(activity, placement, MediationType.INTERSTITIAL);
    }
}
