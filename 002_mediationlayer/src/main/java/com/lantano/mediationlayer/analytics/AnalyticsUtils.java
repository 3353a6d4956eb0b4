/*
 * Works out a user id for analytics: the advertising id when it is available and ad tracking is
 * not limited, else the Android id, else "anonymous". init reads the Android id at once and
 * fetches the advertising info on a background thread through reflection, so no compile-time Play
 * Services dependency is needed and a missing client just yields no advertising id. Until that
 * thread finishes, getUserId falls back to the Android id.
 */
package com.lantano.mediationlayer.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lantano.mediationlayer.utils.PreConditions;

import java.lang.reflect.Method;

public enum AnalyticsUtils {

    INSTANCE;

    private static final String DEFAULT_ID = "anonymous";

    private String androidId = DEFAULT_ID;
    /**
     * Volatile because the background thread in init writes these and getUserId reads them from
     * other threads.
     */
    private volatile String advertisingId = "";
    private volatile boolean limitAdTrackingEnabled = false;

    @SuppressLint("HardwareIds")
    public void init(@NonNull final Context context) {
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The two lookups each fetch the advertising info separately; the limit flag is
                // written first, so no reader sees the id without it.
                limitAdTrackingEnabled = internalIsLimitAdTrackingEnabled(context);
                advertisingId = internalGetAdvertisingId(context);
            }
        }).start();
    }

    @NonNull
    public String getUserId() {

        try {
            // An empty advertising id means the lookup has not finished or has failed, e.g. null
            // when Play Services is absent.
            if (!PreConditions.isEmptyOrNull(advertisingId) && !limitAdTrackingEnabled) {
                return advertisingId;
            }
        } catch (Exception ignore) {
            // ignore.
        }

        // Settings.Secure can return null for ANDROID_ID, hence this last check before DEFAULT_ID.
        return !PreConditions.isEmptyOrNull(androidId) ? androidId : DEFAULT_ID;
    }

    /**
     * Reads the advertising id through the Play Services client, via reflection.
     */
    @Nullable
    private String internalGetAdvertisingId(@NonNull Context context) {
        try {
            Object advertisingInfo = getAdvertisingIdInfoObject(context);
            // Any failure, including a missing client class or a call that throws, ends in null,
            // which getUserId treats like an empty id.
            return (String) invokeInstanceMethod(advertisingInfo, "getId", null);
        } catch (Throwable t) {
            return null;
        }
    }

    private Boolean internalIsLimitAdTrackingEnabled(@NonNull final Context context) {
        try {
            Object advertisingInfo = getAdvertisingIdInfoObject(context);
            Boolean isLimitedTrackingEnabled = (Boolean) invokeInstanceMethod(advertisingInfo, "isLimitAdTrackingEnabled", null);
            // A null result or any failure counts as tracking not limited.
            return isLimitedTrackingEnabled == null ? false : isLimitedTrackingEnabled;
        } catch (Throwable t) {
            return false;
        }
    }

    private Object getAdvertisingIdInfoObject(@NonNull Context context) throws Exception {
        return invokeStaticMethod("com.google.android.gms.ads.identifier.AdvertisingIdClient",
                "getAdvertisingIdInfo", new Class[]{Context.class}, context);
    }

    private Object invokeStaticMethod(@NonNull String className,
                                      @NonNull String methodName,
                                      Class[] classArgs,
                                      Object... args) throws Exception {
        Class classObject = Class.forName(className);
        // A null instance makes the reflective call static.
        return invokeMethod(classObject, methodName, null, classArgs, args);
    }

    private Object invokeMethod(@NonNull Class classObject,
                                @NonNull String methodName,
                                Object instance,
                                Class[] classArgs,
                                Object... args) throws Exception {
        // Passing null argument types looks up a method with no parameters.
        Method methodObject = classObject.getMethod(methodName, classArgs);
        if (methodObject == null) {
            return null;
        }
        return methodObject.invoke(instance, args);
    }

    private Object invokeInstanceMethod(@NonNull Object instance,
                                        @NonNull String methodName,
                                        Class[] classArgs,
                                        Object... args) throws Exception {
        Class classObject = instance.getClass();
        return invokeMethod(classObject, methodName, instance, classArgs, args);
    }
}
