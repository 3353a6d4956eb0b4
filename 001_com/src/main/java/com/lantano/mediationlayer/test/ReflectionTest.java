package com.lantano.mediationlayer.test;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.adapters.interfaces.DependencyInterface;
import com.lantano.mediationlayer.adapters.interfaces.VersionInterface;

/**
 * Static helpers that load a class by name and query its first enum constant; a failure gives a
 * default value instead of an exception.
 */
public final class ReflectionTest {

    private ReflectionTest() {}

    /**
     * Ask the class passed to know if it has dependencies.
     * @param clazzFrom is the binary name of the class.
     * @return a boolean value.
     */
    public static boolean getHasDependenciesFromClass(@NonNull String clazzFrom){

        // Stays false when the class cannot be loaded or queried.
        boolean hasDependencies = false;

        try {
            Class<DependencyInterface>clazzInterface = DependencyInterface.class;
            Class<?>clazzMetadata = Class.forName(clazzFrom);
            // The class must be an enum whose first constant implements DependencyInterface;
            // otherwise getEnumConstants gives null or an empty array, or the cast fails, and the
            // catch leaves the default.
            DependencyInterface clazz = clazzInterface.cast(clazzMetadata.getEnumConstants()[0]);
            hasDependencies = clazz.hasDependencies();
        } catch (Exception ignore) {}

        return hasDependencies;
    }

    /**
     * Ask the class pass the version of the class.
     * @param clazzFrom is the binary name of the class.
     * @param context is the context of the application.
     * @return a String value.
     */
    @NonNull
    public static String getVersionFromClass(@NonNull String clazzFrom, @NonNull final Context context) {
        // Stays empty when the class cannot be loaded or queried, which keeps the NonNull return.
        String version = "";

        try {
            Class<VersionInterface>clazzInterface = VersionInterface.class;
            Class<?>clazzMetadata = Class.forName(clazzFrom);
            // Same rule as above: the first enum constant must implement VersionInterface.
            VersionInterface clazz = clazzInterface.cast(clazzMetadata.getEnumConstants()[0]);
            version = clazz.getVersion(context);
        } catch (Exception ignore) {}

        return version;
    }
}
