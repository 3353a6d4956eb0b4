/*
 * Holds app information as a string-keyed map; the constructor copies the given entries in, and
 * getInfo hands back that same map, not a copy.
 */
package com.lantano.mediationlayer.adapters.models;

import android.support.annotation.NonNull;

import java.util.HashMap;

/**
 * Entity that represents the app information.
 */
public class Info {

    private final HashMap<String, Object> info = new HashMap<>();

    public Info() {
        // no-op.
    }

    public Info(@NonNull final HashMap<String, Object> info) {
        this.info.putAll(info);
    }

    @NonNull
    public HashMap<String, Object> getInfo() {
        return info;
    }
}
