/*
 * Turns a list of network names into configured provider instances, created by reflection and
 * ordered by the config list. getLocalMediations instantiates one object per name.
 * doCleanSortAndSetup then keeps only networks with dependencies that match a config, builds a
 * fresh instance for each, and sets it up with that config, the user consent and the events
 * handler.
 */
package com.garmedex.mediationlayer.mediationadapters.base;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.base.utils.ReflectionMediation;
import com.garmedex.mediationlayer.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class ReflectionMediationAdapter<MEDIATION extends Provider> {

    @NonNull
    List<MEDIATION> getLocalMediations(@NonNull final String[] mediationsNamesList, @NonNull final List<Config> mediationConfigList, MediationEventsHandler mediationDelegate) {

        final List<MEDIATION> adNetworkList = new ArrayList<>();
        // A name whose class cannot be created is skipped silently, so the result may be shorter
        // than the input.
        for (final String currentMediation : mediationsNamesList) {
            try {
                MEDIATION adNetwork = ReflectionMediation.getClass(currentMediation);
                adNetworkList.add(adNetwork);
            } catch (final Exception ignored) {

            }
        }
        return doCleanSortAndSetup(adNetworkList, mediationConfigList, mediationDelegate);
    }

    private List<MEDIATION> doCleanSortAndSetup(final List<MEDIATION> adNetworkListUnordered, @NonNull final List<Config> adNetworkConfigList, MediationEventsHandler mediationDelegate) {
        // The HashSet keeps each 'type name' log line once; its iteration order is unspecified.
        final HashSet<String> restored = new HashSet<>();
        List<MEDIATION> returnAdNetworkList = new ArrayList<>();

        // The outer loop over configs fixes the output order. For each config only the first
        // matching network is used, and a setup failure also breaks, so that config adds nothing.
        // Networks without a matching config are dropped.
        for (Config config : adNetworkConfigList) {
            for (MEDIATION adNetwork : adNetworkListUnordered) {
                if (adNetwork.hasDependencies() && adNetwork.getName() == config.getName()) {
                    try {
                        MEDIATION mediation = ReflectionMediation.getClass((adNetwork.getClass()).getName());
                        mediation.setUp(config, GarmeDexMediationObject.INSTANCE.getUserConsent(), mediationDelegate);
                        returnAdNetworkList.add(mediation);
                        restored.add(mediation.getType() + " " + MediationNames.convertMediationIntToStringName(mediation.getName()));
                        break;
                    } catch (final Exception ignored) {
                        break;
                    }
                }
            }
        }
        for (String restoredMediation : restored) {
            Logger.INSTANCE.d("Available:", restoredMediation);
        }
        return returnAdNetworkList;
    }
}
