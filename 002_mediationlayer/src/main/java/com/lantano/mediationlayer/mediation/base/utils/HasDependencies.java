/*
 * Caches, per mediation network code, whether a class named by the caller can be loaded, so the
 * reflection lookup in ReflectionMediation runs at most once per code for the life of the process.
 */
package com.lantano.mediationlayer.mediation.base.utils;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public enum HasDependencies {

    INSTANCE;

    @SuppressLint("UseSparseArrays")
    private final Map<Integer, Boolean> dependencies = new HashMap<>();

    /**
     *  Check for dependencies
     */
    public boolean check(int name, @NonNull String clazz) {

        // The first answer per code wins: a later call with the same code but a different class
        // name gets the cached value, not a new lookup.
        if(!dependencies.containsKey(name)) {
            boolean hasDependencies = ReflectionMediation.checkForClass(clazz);

            if(!hasDependencies) {
                Logger.INSTANCE.d("Unresolved dependencies: ", MediationNames.convertMediationIntToStringName(name));
            }

            dependencies.put(name, hasDependencies);
        }

        return dependencies.get(name);
    }
}
