package com.lantano.mediationlayer.adapters.models;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.List;

/**
 * Entity that represents the configuration of an ad for a specific {@link Mediation}.
 */
public final class Config {

    private static final String DEFAULT_VALUE = "1";

    private int name;
    private final HashMap<String, Object> config = new HashMap<>();

    /**
     * {@link Config} constructor.
     */
    public Config() {
        // no-op
    }

    /**
     * {@link Config} constructor.
     *
     * @param name   the mediation id
     * @param config the mediation configuration
     */
    public Config(int name, @NonNull final HashMap<String, Object> config) {
        this.name = name;
        // The entries are copied, so later changes to the caller's map do not reach this config.
        this.config.putAll(config);
    }

    /**
     * Return the unique identifier of this mediation.
     *
     * @return the unique identifier of this mediation
     */
    public int getName() {
        return name;
    }

    /**
     * Return true if the {@link Config} contains the campaign id,
     * otherwise false. Every campaign of the list is checked.
     *
     * @param campaigns the list of campaigns
     * @return return true if the {@link Config} contains the campaign id, otherwise false
     */
    public boolean hasCampaign(final List<String> campaigns) {

        for (final String campaign : campaigns) {

            // Each campaign is examined until one matches.
            if (campaign.contains("_")) {
                final String[] campaignParts = campaign.split("_", -1);
                // Only the part after the first underscore is compared, so "a_b_c" compares "b"
                // against the stored "hashcmpg" value.
                if (config.containsKey("hashcmpg") && config.get("hashcmpg").equals(campaignParts[1])) {
                    return true;
                }
            }
        }

        // Reached for an empty list or when no campaign matches.
        return false;
    }

    /**
     * Return a map that contains all the configuration of this {@link Mediation}.
     *
     * @return a map that contains all the configuration of this {@link Mediation}
     */
    @NonNull
    public HashMap<String, Object> getConfig() {
        // Returns the live map, so changes by callers alter this config.
        return config;
    }

    /**
     * Get an object using a key.
     *
     * @param key the key to access in the map
     * @return the object associated with the key, otherwise the {@link Config#DEFAULT_VALUE}
     */
    @NonNull
    public Object get(@NonNull String key) {
        // A missing key yields the string "1" rather than null, so callers may cast the result to
        // String but should not rely on its type for present keys.
        return config.containsKey(key) ? config.get(key) : DEFAULT_VALUE;
    }
}
