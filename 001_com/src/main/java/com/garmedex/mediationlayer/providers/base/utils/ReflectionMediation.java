package com.garmedex.mediationlayer.providers.base.utils;

import androidx.annotation.NonNull;

/**
 * Static class-lookup helpers only; never instantiated.
 */
public class ReflectionMediation {

    private ReflectionMediation() {
    }

    /**
     * Get the object instance from a class of a Mediation Network
     *
     * @throws ClassNotFoundException throw Class exception if the class can't be found
     */
    public static Object getClass(@NonNull String className) throws ClassCastException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        // Needs an accessible no-argument constructor; lookup and construction failures reach the
        // caller as thrown exceptions.
        Class targetClass = Class.forName(className);
        return targetClass.newInstance();
    }

    /**
     * Only Exception is caught, so an Error raised while loading the class still propagates.
     */
    static boolean checkForClass(@NonNull String classPath) {
        try {
            Class.forName(classPath);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }
}
