/*
 * Builds the request parameters for custom-campaign ads and reports a version and dependency
 * status, all through a single enum instance. getAdConfig reads the campaign values from a
 * provider Config, adds the device user agent, the analytics user id and the current screen
 * orientation, and returns an AdConfig. createCustomAnalyticsParams then takes the campaign hash
 * back out of that AdConfig for analytics events. The network codes and config keys declared here
 * are shared with the mediation adapters, which compare provider names against NETWORK_CUSTOM.
 */
package com.garmedex.mediationlayer.cc.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Pair;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.cc.AdConfig;
import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public enum NoGarmeDexMediation implements DependencyInterface, VersionInterface {

    /**
     * Sole instance; every caller reaches these methods through INSTANCE.
     */
    INSTANCE;

    static final int NETWORK_GENERAL = 1001;
    static final int NETWORK_CROSS = 1010;

    /**
     * Network code that marks a provider as a custom campaign; the adapters compare
     * provider.getName() with it before loading or showing a placement's campaign.
     */
    public static final int NETWORK_CUSTOM = 1011;
    static final String KEY_ID = "hash";
    static final String KEY_HASH = "hashcmpg";
    static final String KEY_SSP_ID = "spp_id";
    static final String KEY_BUNDLE = "bundle";
    static final String KEY_USERID = "idfa";
    static final String KEY_ECPM = "ecpm";
    static final String KEY_FILTER_UA = "filtroUA";
    static final String KEY_ORIENTATION = "orientation";
    @NonNull
    @Override
    public String getVersion(@NonNull Context context) {
        // hasDependencies returns true unconditionally, so callers always receive the version
        // string.
        return hasDependencies() ? "2.9.5" : "Unresolved dependencies";
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }

    // Only custom campaigns get an ad config; other networks get null
    @NonNull
    public AdConfig getAdConfig(@NonNull Context context, @NonNull Config config, int network, @NonNull MediationType type, float ecpm) {
        // Stays null unless network equals NETWORK_CUSTOM, so a call with NETWORK_GENERAL (1001)
        // returns null.
        AdConfig adConfig = null;
        if (network == NETWORK_CUSTOM) {
            // String.valueOf turns a null entry into the text "null" instead of throwing.
            String hashapp = String.valueOf(config.get(KEY_ID));
            String hashcmpg = String.valueOf(config.get(KEY_HASH));
            // An ecpm of exactly "1" is sent as an empty string; any other value, such as "2.5",
            // is passed through unchanged.
            String ecpmValue = String.valueOf(config.get(KEY_ECPM));

            // Orientation comes from the application context's configuration, and any value other
            // than portrait, including undefined, is sent as "landscape".
            adConfig = new AdConfig.Builder(context, type)
                    .add("hashapp", hashapp)
                    .add("idnetwork", String.valueOf(network))
                    .add(KEY_HASH, hashcmpg)
                    .add(KEY_FILTER_UA, getDefaultUserAgent(context))
                    .add(KEY_ECPM, ecpmValue.equals("1") ? "" : ecpmValue)
                    .add(KEY_USERID, Analytics.INSTANCE.getUserId())
                    .add(KEY_ORIENTATION, context.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape")
                    .build();
        }
        return adConfig;
    }

    @NonNull
    public List<Pair<String, String>> createCustomAnalyticsParams(AdConfig adConfig, Config config) {
        // Keeps only the "hashcmpg" entries of the AdConfig, then appends an ecpm pair whose value
        // is the config's "ef_value" entry rather than the "ecpm" key.
        List<Pair<String, String>> extraParams = new ArrayList<>();
        for (Pair<String, String> param : adConfig.get()) {
            if (param.first.equals(KEY_HASH)) {
                extraParams.add(param);
            }
        }
        extraParams.add(new Pair<>(KEY_ECPM, config.get("ef_value").toString()));

        return extraParams;
    }

    public String getDefaultUserAgent(@NonNull Context context) {
        // From API 17 the public static getDefaultUserAgent gives the agent without needing a
        // WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return WebSettings.getDefaultUserAgent(context);
        }
        try {
            // On older releases a WebSettings is built through its non-public (Context, WebView)
            // constructor by reflection; the finally block resets accessibility whether or not
            // newInstance succeeds.
            Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
            constructor.setAccessible(true);
            try {
                return constructor.newInstance(context, null).getUserAgentString();
            } finally {
                constructor.setAccessible(false);
            }
        } catch (Exception e) {
            // Any reflection failure falls back to creating a WebView and reading the agent from
            // its settings.
            return new WebView(context).getSettings().getUserAgentString();
        }
    }
}
