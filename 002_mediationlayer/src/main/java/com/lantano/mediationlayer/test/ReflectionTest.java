/*
 * Looks up a class by name, treats it as an enum, takes its first constant and casts it to one of
 * two interfaces to ask whether it has dependencies or what version it reports. Any failure on the
 * way, such as a missing class, a non-enum class, an enum with no constants or a failed cast,
 * yields false or an empty string.
 */
package com.lantano.mediationlayer.test;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.adapters.interfaces.DependencyInterface;
import com.lantano.mediationlayer.adapters.interfaces.VersionInterface;

public final class ReflectionTest {

    private ReflectionTest() {}

    public static boolean getHasDependenciesFromClass(@NonNull String clazzFrom) {
        try {
            Class<?> clazz  = Class.forName(clazzFrom);
            DependencyInterface instance = DependencyInterface.class.cast(clazz.getEnumConstants()[0]);
            return instance.hasDependencies();
        } catch(Exception e) {
            return false;
        }
    }

    @NonNull
    public static String getVersionFromClass(@NonNull String clazzFrom, @NonNull Context context) {
        try {
            Class<?> clazz = Class.forName(clazzFrom);
            VersionInterface instance = VersionInterface.class.cast(clazz.getEnumConstants()[0]);
            return instance.getVersion(context);
        } catch(Exception e) {
            return "";
        }
    }

}
