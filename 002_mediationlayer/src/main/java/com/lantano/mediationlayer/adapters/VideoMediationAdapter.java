/*
 * Video adapter built the same way as the rewarded one: mediations come from the shared reflection
 * path, and showing is the base waterfall, with failures reported as video. Loading uses the base
 * single-range init, so video entries are tried one by one in list order.
 */
package com.lantano.mediationlayer.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.base.ReflectionMediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.mediation.VideoMediation;

import java.util.List;

public final class VideoMediationAdapter extends MediationAdapter<VideoMediation> implements GeneralInterface {

    @Override
    @NonNull
    public List<VideoMediation> internalGetMediation(@NonNull String[] classes, @NonNull List<Config> configs) {
        return internalGetMediation(new ReflectionMediationAdapter<VideoMediation>(), classes, configs);
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull final String placement) {
        return internalShow(activity, placement, MediationType.VIDEO);
    }
}
