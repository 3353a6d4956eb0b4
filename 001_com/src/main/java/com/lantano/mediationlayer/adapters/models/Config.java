package com.lantano.mediationlayer.adapters.models;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class Config {

    private int name;

    private final HashMap<String, Object> config = new HashMap<>();

    /**
     * Value returned for keys that are not present in the config.
     */
    private static final String DEFAULT_VALUE = "1";

    public Config() {
    }

    public Config(final int name, @NonNull final HashMap<String, Object> config) {
        this.name = name;
        this.config.putAll(config);
    }

    public int getName() {
        return name;
    }

    /**
     * Checks if the ad unit targets the first of the passed campaigns.
     *
     * @return Returns true if a campaign's hash matches the "hashcmpg" value of the ad unit.
     */
    public boolean hasCampaign(final List<String> campaigns) {

        boolean result = false;

        // Each campaign is examined until one matches; an empty list yields false and a null list
        // throws.
        Iterator<String> iterator = campaigns.iterator();
        while (!result && iterator.hasNext()) {
            String campaign = iterator.next();
            // The part after the first underscore is compared, e.g. "abc_42_x" compares "42"
            // against "hashcmpg"; entries without an underscore never match.
            if (campaign.contains("_")) {
                result = config.containsKey("hashcmpg")
                        && config.get("hashcmpg").equals(campaign.split("_", -1)[1]);
            }
        }

        return result;

    }

    @NonNull
    public HashMap<String, Object> getConfig() {
        // This returns the live map, so changes made through it alter this config.
        return config;
    }

    @NonNull
    public Object get(@NonNull final String key) {
        // Missing keys yield "1" rather than null, so callers can always cast or parse the result.
        return config.containsKey(key) ? config.get(key) : DEFAULT_VALUE;
    }
}
