/*
 * Checks by class name whether a ProviderManager subclass can be loaded and built through
 * reflection, then asks the new instance for its dependency status or its version. Any failure
 * along the way returns a default instead: false or an empty string.
 */
package com.garmedex.mediationlayer.test;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.providers.base.ProviderManager;

public class ReflectionTest {

    private ReflectionTest() {
    }

    public static boolean getHasDependenciesFromClass(@NonNull String className) {
        boolean response = false;
        try {
            Class<?> providerManagerClass = Class.forName(className);
            // The class needs a public no-argument constructor. A missing class, a throwing
            // constructor or a class that is not a ProviderManager all land in the catch, which
            // logs the error and leaves the result false.
            response = ((ProviderManager) providerManagerClass.newInstance()).hasDependencies();
        } catch (Exception exception) {
            Log.d("DEBUG",exception.toString() + " " + exception.getMessage());
        }
        return response;
    }

    @NonNull
    public static String getVersionFromClass(@NonNull String className, @NonNull Context context) {
        // The empty string is returned both when the provider reports no version and when the
        // lookup fails.
        String response = "";
        try {
            Class<?> providerManagerClass = Class.forName(className);
            response = ((ProviderManager) providerManagerClass.newInstance()).getVersion(context);
        } catch (Exception exception) {
            // Provider not present or not instantiable: report no version
        }
        return response;
    }

}
