/*
 * Loads classes by name: one helper creates an instance through the no-argument constructor, and
 * the other reports whether a class can be found, returning false on any exception.
 */
package com.lantano.mediationlayer.mediation.base.utils;

import android.support.annotation.NonNull;

public class ReflectionMediation {

    private ReflectionMediation() {
    }

    public static Object getClass(@NonNull String clazzString) throws ClassCastException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        Class<?> clazz = Class.forName(clazzString);
        return clazz.newInstance();
    }

    static boolean checkForClass(@NonNull String clazzToCheck) {
        boolean found = false;
        try {
            Class.forName(clazzToCheck);
            found = true;
        } catch (Exception ignored) {

        }

        return found;
    }
}
