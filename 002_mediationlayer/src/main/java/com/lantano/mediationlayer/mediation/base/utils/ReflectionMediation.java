package com.lantano.mediationlayer.mediation.base.utils;

import android.support.annotation.NonNull;

public class ReflectionMediation {

    /**
     *  Private constructor. The class cannot be instantiated.
     */
    private ReflectionMediation() {  }

    /**
     *  Get the class by string
     */
    public static Object getClass(@NonNull String clazzString) throws ClassCastException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        Class<?> clazz = Class.forName(clazzString);
        // Needs a public no-argument constructor. The caller gets a plain Object and must cast it
        // to the expected type.
        return clazz.newInstance();
    }

    /**
     * Check if class exists
     */
    static boolean checkForClass(@NonNull String clazzToCheck) {
        try {
            // Only loads the class to test that it exists. Any failure, not just a missing class,
            // is reported as false.
            Class.forName(clazzToCheck);
            return true;
        } catch (Exception ignored) {}
        return false;
    }
}
