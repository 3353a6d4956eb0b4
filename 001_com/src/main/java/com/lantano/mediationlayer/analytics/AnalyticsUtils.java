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
    private volatile String advertisingId = "";

    private volatile boolean limitAdTrackingEnabled = false;

    /**
     * Initializes all analytics data.
     */
    @SuppressLint("HardwareIds")
    public void init(@NonNull final Context context) {

        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Advertising id lookup runs off the calling thread, and until it finishes getUserId falls
        // back to the android id.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The limit flag is written first, so no reader sees the id without it.
                        limitAdTrackingEnabled = internalIsLimitAdTrackingEnabled(context);
                        advertisingId = internalGetAdvertisingId(context);
                    }
                }
        ).start();
    }

    /**
     * Returns the user identifier for sending analytics data. It will return first the gaid, but if
     * it is not available or ad tracking is limited, will return the androidid. If both methods
     * fail, it will return {@value #DEFAULT_ID}.
     *
     * @return Returns a String value of the user identifier.
     */
    @NonNull
    public String getUserId() {
        try {
            // The advertising id is used only when present and tracking is not limited; otherwise
            // the android id, then "anonymous".
            if (!PreConditions.isEmptyOrNull(advertisingId) && !limitAdTrackingEnabled) {
                return advertisingId;
            }
        } catch (Exception e) {
            //ignore exception
        }

        return !PreConditions.isEmptyOrNull(androidId) ? androidId : DEFAULT_ID;
    }

    @Nullable
    private String internalGetAdvertisingId(@NonNull final Context context) {
        String id = null;
        try {

            // The advertising id client is reached by reflection, so the library stays optional;
            // any failure, including class not found, yields null.
            Object advertisingInfo = getAdvertisingIdInfoObject(context);
            id = (String) invokeInstanceMethod(advertisingInfo, "getId", null);
        } catch (Throwable e) {
            // Google Play Services unavailable or failing: no advertising id
        }

        return id;
    }

    private Boolean internalIsLimitAdTrackingEnabled(@NonNull final Context context) {
        Boolean enabled;
        try {

            Object advertisingInfo = getAdvertisingIdInfoObject(context);
            Boolean isLimitedTrackingEnabled = (Boolean) invokeInstanceMethod(advertisingInfo, "isLimitAdTrackingEnabled", null);
            // A null or failing lookup counts as tracking not limited.
            enabled = (isLimitedTrackingEnabled == null) ? false : isLimitedTrackingEnabled;
        } catch (Throwable e) {
            // Google Play Services unavailable or failing: tracking not limited
            enabled = false;
        }

        return enabled;
    }

    private Object getAdvertisingIdInfoObject(@NonNull final Context context) throws Exception {
        return invokeStaticMethod("com.google.android.gms.ads.identifier.AdvertisingIdClient", "getAdvertisingIdInfo", new Class[]{Context.class}, context);
    }

    /**
     * Class.forName throws when the class is absent; callers catch it.
     */
    private Object invokeStaticMethod(@NonNull final String className, @NonNull final String methodName, final Class[] classArgs, final Object... args) throws Exception {
        Class classObject = Class.forName(className);
        return invokeMethod(classObject, methodName, null, classArgs, args);
    }

    private Object invokeMethod(@NonNull final Class classObject, @NonNull final String methodName, final Object instance, final Class[] classArgs, final Object... args) throws Exception {
        Method methodObject = classObject.getMethod(methodName, classArgs);
        return methodObject == null ? null : methodObject.invoke(instance, args);
    }

    private Object invokeInstanceMethod(@NonNull final Object instance, @NonNull final String methodName, final Class[] classArgs, final Object... args) throws Exception {
        Class classObject = instance.getClass();
        return invokeMethod(classObject, methodName, instance, classArgs, args);
    }

}
