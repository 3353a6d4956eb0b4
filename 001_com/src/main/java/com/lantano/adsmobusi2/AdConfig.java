package com.lantano.adsmobusi2;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * AdConfig is a class representing all the necessary information to make an ad request.
 * depending on the type of ad to be displayed you need to create an "AdConfig" with the previous properties to configure
 * Every time calling the load (AdConfig) method, the values associated with the first key will be overwritten
 */
public final class AdConfig {

    /**
     * Every config starts with these keys. The so value is fixed for this platform.
     */
    private static final String KEY_SO = "so";
    private static final String KEY_SO_ANDROID = "2";
    private static final String KEY_BUNDLE = "bundle";
    private static final String KEY_FORMAT = "format";
    private static final String KEY_FILTER_UA = "filtroUA";

    /**
     * The expected value indicates that it is a network contextual publication. Numeric codes
     * <p>
     * Use this parameter for "only in this ad parameter"
     */
    public static final String KEY_NETWORK = "idnetwork";

    /**
     * Use this parameter to publish a ad campaign kit applications
     */
    public static final String KEY_HASHAPP = "hashapp";

    /**
     * Use this parameter for sub configure ad.
     * It can only be used with the hashapp parameter.
     */
    public static final String KEY_CAMPAIGN = "hashcmpg";

    private final AdType adType;
    /**
     * Insertion order is kept. Constructors and the builder may leave several pairs with one key,
     * and add(key, value) replaces only the first.
     */
    private final List<Pair<String, String>> pairs = new ArrayList<>();


    public static final class Builder {

        private final Context context;
        private final AdType adType;

        private final List<Pair<String, String>> pairs = new ArrayList<>();

        /**
         * With a context the config also gets filtroUA. The deprecated form without one leaves it
         * out.
         */
        public Builder(@NonNull Context context, @NonNull AdType adType) {
            this.context = context;
            this.adType = adType;
        }

        @Deprecated
        public Builder(@NonNull AdType adType) {
            this.context = null;
            this.adType = adType;
        }

        @NonNull
        public Builder add(@NonNull String key, @NonNull String value) {

            pairs.add(new Pair<>(key, value));
            return this;
        }

        @NonNull
        public AdConfig build() {

            // Builder pairs come after so, format and filtroUA. A builder pair with one of those
            // keys is a duplicate, not a replacement.
            return context != null ? new AdConfig(context, this.adType, pairs) : new AdConfig(this.adType, pairs);
        }
    }


    /**
     * Order is always so, then format, then filtroUA when a usable context is given. clear() has
     * no effect on the new list.
     */
    private AdConfig(@NonNull Context context, @NonNull AdType adType) {

        this.adType = adType;

        this.pairs.clear();
        this.pairs.add(new Pair<>(KEY_SO, KEY_SO_ANDROID));
        this.pairs.add(new Pair<>(KEY_FORMAT, convertAdTypeToBackendType(adType)));

        addUserAgent(context);
    }

    @Deprecated
    private AdConfig(@NonNull AdType adType) {

        this.adType = adType;

        this.pairs.clear();
        this.pairs.add(new Pair<>(KEY_SO, KEY_SO_ANDROID));
        this.pairs.add(new Pair<>(KEY_FORMAT, convertAdTypeToBackendType(adType)));
    }

    @Deprecated
    public AdConfig(@NonNull AdType adType, @NonNull String id) {

        this(adType);
        this.pairs.add(new Pair<>(KEY_BUNDLE, id));
    }

    public AdConfig(@NonNull Context context, @NonNull AdType adType, @NonNull String id) {

        this(context, adType);
        this.pairs.add(new Pair<>(KEY_BUNDLE, id));
    }

    @Deprecated
    public AdConfig(@NonNull AdType adType, @NonNull List<Pair<String, String>> pairs) {

        this(adType);
        this.pairs.addAll(pairs);
    }

    public AdConfig(@NonNull Context context, @NonNull AdType adType, @NonNull List<Pair<String, String>> pairs) {

        this(context, adType);
        this.pairs.addAll(pairs);
    }


    @NonNull
    public AdType getType() {
        return this.adType;
    }


    /**
     * Returns CROSS or CUSTOM for the first idnetwork pair whose value equals that type's code.
     * Otherwise it returns GENERAL, including when there is no idnetwork pair.
     */
    @NonNull
    public NetworkType getNetwork() {

        for (Pair<String, String> pair : pairs) {

            if (KEY_NETWORK.equals(pair.first)) {

                try {
                    if (String.valueOf(NetworkType.CROSS.getType()).equals(pair.second)) {
                        return NetworkType.CROSS;

                    } else if (String.valueOf(NetworkType.CUSTOM.getType()).equals(pair.second)) {
                        return NetworkType.CUSTOM;
                    }
                } catch (Exception ignore) {}
            }
        }

        return NetworkType.GENERAL;
    }

    /**
     * Only the first pair with this key is removed, and the new pair goes to the end of the list.
     * The value is stored through String.valueOf, so null becomes "null".
     */
    public void add(@NonNull String key, @NonNull Object value) {

        for (Pair<String, String> pair : pairs) {
            if (pair.first.equals(key)) {
                pairs.remove(pair);
                // The break is required. Iterating on after remove would throw
                // ConcurrentModificationException.
                break;
            }
        }

        this.pairs.add(new Pair<>(key, String.valueOf(value)));
    }

    /**
     * Returns the live list, so callers' changes alter this config.
     */
    @NonNull
    public List<Pair<String, String>> get() {

        return pairs;
    }

    /**
     * Use this method to add the 'filterUa' value to request
     * @param context to get the default user-agent
     */
    @Deprecated
    public void addUserAgent(@NonNull Context context) {
        if (PreConditions.checkContext(context)) {

            String ua;

            // From API 17 a static call gives the default user agent. Older releases need a
            // WebSettings instance, built by reflection on its hidden constructor, or else a real
            // WebView's settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                ua = WebSettings.getDefaultUserAgent(context);

            } else {

                try {

                    Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                    constructor.setAccessible(true);

                    try {
                        WebSettings settings = constructor.newInstance(context, null);
                        ua = settings.getUserAgentString();

                    } finally {
                        // Accessibility is reset even if newInstance throws.
                        constructor.setAccessible(false);
                    }

                } catch (Exception e) {

                    ua = new WebView(context).getSettings().getUserAgentString();
                }
            }

            // Goes through add, so calling this again replaces the earlier filtroUA.
            add(KEY_FILTER_UA, ua);
        }
    }


    /**
     * Convert AdType to Backend type
     *
     * @param adType Ad type to convert
     * @return backend type, -1 is invalid ad type
     */
    @NonNull
    static String convertAdTypeToBackendType(@NonNull AdType adType) {
        String backendType;

        switch (adType) {
            case BANNER:
                backendType = "1";
                break;
            case INTERSTITIAL:
                backendType = "2";
                break;
            case VIDEO:
                backendType = "3";
                break;
            case REWARDED_VIDEO:
                backendType = "4";
                break;
            case AUTO:
                backendType = "5";
                break;

            default:
                backendType = "-1";
                break;
        }

        return backendType;
    }

    /**
     * These factories take no context, so their configs carry no filtroUA. The ad classes use them
     * as defaults.
     */
    @Deprecated
    static AdConfig createBanner() {
        return new AdConfig(AdType.BANNER);
    }

    static AdConfig createBanner(@NonNull Context context) {
        return new AdConfig(context, AdType.BANNER);
    }

    @Deprecated
    static AdConfig createInterstitial() {
        return new AdConfig(AdType.INTERSTITIAL);
    }

    static AdConfig createInterstitial(@NonNull Context context) {
        return new AdConfig(context, AdType.INTERSTITIAL);
    }

    @Deprecated
    static AdConfig createVideo() {
        return new AdConfig(AdType.VIDEO);
    }

    static AdConfig createVideo(@NonNull Context context) {
        return new AdConfig(context, AdType.VIDEO);
    }
}
