/*
 * Turns a list of mediation class names into set-up mediation objects, ordered by the config list.
 * Each name is first instantiated to probe its name and dependencies. For each config, the first
 * matching probe is then replaced by a fresh instance that receives that config.
 */
package com.lantano.mediationlayer.adapters.base;

import android.support.annotation.NonNull;

import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.mediation.base.Mediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.mediation.base.utils.ReflectionMediation;
import com.lantano.mediationlayer.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class ReflectionMediationAdapter<MEDIATION extends Mediation> {

    /**
     * A class name that throws while being created or cast is skipped, and the remaining names are
     * still tried.
     */
    List<MEDIATION> getLocalMediations(@NonNull String[] adapters, @NonNull List<Config> configs) {
        List<MEDIATION> localAdapters = new ArrayList<>();
        for (String adapter : adapters) {
            try {
                localAdapters.add((MEDIATION)ReflectionMediation.getClass(adapter));
            } catch (Exception ignored) { }
        }
        return doCleanSortAndSetup(localAdapters, configs);
    }

    private List<MEDIATION> doCleanSortAndSetup(List<MEDIATION> mediations, @NonNull List<Config> configs) {
        HashSet<String> availables = new HashSet<>();
        List<MEDIATION> cleanMediations = new ArrayList<>();
        // The outer loop over configs sets the result order: classes [A, B] with configs for B
        // then A give [B, A]. A config with no matching instance adds nothing, and the break keeps
        // only the first match, even when creating it throws.
        for (Config config : configs) {
            for (MEDIATION mediationAdapter : mediations) {
                boolean isAvailable = mediationAdapter.hasDependencies() && mediationAdapter.getName() == config.getName();
                if (isAvailable) {
                    try {
                        MEDIATION cleanMediation = (MEDIATION) ReflectionMediation.getClass(mediationAdapter.getClass().getName());
                        cleanMediation.setUp(config);
                        cleanMediations.add(cleanMediation);
                        // The set keeps one log line per type and name, and they are printed below
                        // in no fixed order.
                        availables.add(cleanMediation.getType()+" "+MediationNames.convertMediationIntToStringName(cleanMediation.getName()));
                        break;
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }

        for(String available: availables){
            Logger.INSTANCE.d("Available:", available);
        }

        return cleanMediations;
    }

}
