/*
 * Holds the Lantano logic shared by every banner, interstitial and video mediation in this
 * package, as a single-instance enum. It checks that the SDK class is present and reports a
 * version string. It also turns the server Config into the SDK's AdConfig according to the network
 * ID, filters analytics params out of an AdConfig, and finds the device's default WebView user
 * agent. The general network builds its config from a bundle and an SSP id, while the other
 * networks use an app hash, a hash, ecpm, user ID and screen orientation.
 */
package com.lantano.mediationlayer.mediation.lantano;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lantano.adsmobusi2.AdConfig;
import com.lantano.adsmobusi2.AdType;
import com.lantano.mediationlayer.adapters.interfaces.DependencyInterface;
import com.lantano.mediationlayer.adapters.interfaces.VersionInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.mediation.base.utils.HasDependencies;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * @hide
 */
public enum NoLantanoMediation implements DependencyInterface, VersionInterface {
    INSTANCE;

    /**
     * NETWORK_GENERAL selects the bundle-based config in getAdConfig, and any other value takes
     * the builder path, where the ID is sent as text.
     */
    static final int
            NETWORK_CUSTOM = 1011,
            NETWORK_CROSS = 1010,
            NETWORK_GENERAL = 1001;

    static final String
            KEY_BUNDLE = "bundle",
            KEY_SSP_ID = "spp_id",
            KEY_FILTER_UA = "filtroUA",
            KEY_ECPM = "ecpm",
            KEY_USERID = "idfa",
            KEY_HASH = "hashcmpg",
            KEY_ORIENTATION = "orientation",
            KEY_ID = "hash";

    /**
     * You must verify if dependency is resolved
     *
     * @return if mediation dependency is resolved
     */
    @Override
    public boolean hasDependencies() {
        // All three networks check the same SDK class, so one result covers every Lantano format.
        return HasDependencies.INSTANCE.check(NETWORK_GENERAL, "com.lantano.adsmobusi2.LantanoAds");
    }

    @NonNull
    @Override
    public String getVersion(@NonNull Context context) {
        // A fixed SDK version when the SDK class is found, otherwise a text saying the dependency
        // is unresolved.
        return hasDependencies() ? "3.0.0" : "Unresolved dependencies";
    }

    @NonNull
    public AdConfig getAdConfig(@NonNull Context context, @NonNull Config config, int lantanoNetwork, @NonNull AdType adType) {
        AdConfig adConfig;
        // For example, NETWORK_CROSS (1010) takes the else branch and adds "1010" under
        // AdConfig.KEY_NETWORK.
        if (lantanoNetwork == NETWORK_GENERAL) {
            // String.valueOf turns a null value into the text "null" rather than throwing.
            String bundle = String.valueOf(config.get(KEY_BUNDLE));
            adConfig = new AdConfig(context, adType, bundle);
            adConfig.add(KEY_FILTER_UA, getDefaultUserAgent(context));
            adConfig.add(KEY_SSP_ID, String.valueOf(config.get(KEY_SSP_ID)));
        } else {
            String id = String.valueOf(config.get(KEY_ID));
            String hash = String.valueOf(config.get(KEY_HASH));
            String ecpm = String.valueOf(config.get(KEY_ECPM));

            AdConfig.Builder builder = new AdConfig.Builder(context, adType)
                    .add(AdConfig.KEY_HASHAPP, id)
                    .add(AdConfig.KEY_NETWORK, String.valueOf(lantanoNetwork))
                    .add(KEY_HASH, hash)
                    .add(KEY_FILTER_UA, getDefaultUserAgent(context));

            // An ecpm of exactly "1" is sent as an empty string; any other text, including "null"
            // for a missing value, passes unchanged.
            if (ecpm.equals("1")) ecpm = "";

            // Orientation comes from the application's current configuration; any value other than
            // portrait, including undefined, is sent as "landscape".
            adConfig = builder.add(KEY_ECPM, ecpm)
                    .add(KEY_USERID, Analytics.INSTANCE.getUserId())
                    .add(KEY_ORIENTATION, context.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape")
                    .build();
        }

        return adConfig;
    }

    @NonNull
    public List<Pair<String, String>> createCustomAnalyticsParams(AdConfig adConfig) {
        List<Pair<String, String>> customParams = new ArrayList<>();
        // Keeps the pairs whose key is the hash or ecpm key, in the config's order, and duplicates
        // stay. A config with neither key gives an empty list; the general branch adds neither key
        // itself.
        for (Pair<String,String> param : adConfig.get()) {
            if (param.first.equals(NoLantanoMediation.KEY_HASH)) {
                customParams.add(param);
            }
            if (param.first.equals(NoLantanoMediation.KEY_ECPM)) {
                customParams.add(param);
            }
        }
        return customParams;
    }

    public String getDefaultUserAgent(@NonNull Context context) {
        String defaultUserAgent;

        // API 17 and later expose the default user agent through a public static method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            defaultUserAgent = WebSettings.getDefaultUserAgent(context);
        } else {
            try {
                // Older releases lack that method, so the hidden WebSettings(Context, WebView)
                // constructor is opened by reflection; finally restores its accessibility whether
                // or not creation succeeds.
                Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                constructor.setAccessible(true);
                try {
                    WebSettings settings = constructor.newInstance(context, null);
                    defaultUserAgent = settings.getUserAgentString();
                } finally {
                    constructor.setAccessible(false);
                }
            } catch (Exception e) {
                // Any failure in the reflection path falls back to building a real WebView and
                // reading its user agent.
                defaultUserAgent = new WebView(context).getSettings().getUserAgentString();
            }
        }

        return defaultUserAgent;
    }

}
