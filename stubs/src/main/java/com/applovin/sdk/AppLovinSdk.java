package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt): one instance per SDK key, enabled
 * once initialized with a key that is not empty.
 */
public final class AppLovinSdk {

    private static final Map<String, AppLovinSdk> INSTANCES = new HashMap<>();

    private final String key;
    private boolean enabled;
    private final AppLovinAdService adService = new AppLovinAdService(this);

    private AppLovinSdk(String key) {
        this.key = key;
    }

    /**
     * Settings and context are ignored in this stub.
     */
    public static synchronized AppLovinSdk getInstance(String key, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = INSTANCES.get(key);
        if (sdk == null) {
            sdk = new AppLovinSdk(key);
            INSTANCES.put(key, sdk);
        }
        return sdk;
    }

    public void initializeSdk() {
        enabled = key != null && !key.isEmpty();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
