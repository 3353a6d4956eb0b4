package com.vungle.publisher;

import android.content.Context;

import com.lantano.stubs.MainThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Vungle SDK (an ad service, not rebuilt): initialized with an app id that is not
 * empty, it loads ads for the placements it was given and reports their availability to every
 * event listener (walking a copy, since a listener may remove itself); a play reports start, then
 * a successful end.
 */
public final class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    private boolean initialized;
    private final Set<String> placements = new HashSet<>();
    private final Set<String> playable = new HashSet<>();
    private final List<VungleAdEventListener> listeners = new ArrayList<>();
    private final AdConfig globalAdConfig = new AdConfig();

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, final String appId, String[] placementIds, final VungleInitListener listener) {
        placements.addAll(Arrays.asList(placementIds));
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                initialized = MainThread.filled(appId);
                if (initialized) listener.onSuccess();
                else listener.onFailure(new IllegalArgumentException("Empty app id"));
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void addEventListeners(VungleAdEventListener... added) {
        listeners.addAll(Arrays.asList(added));
    }

    public void removeEventListeners(VungleAdEventListener... removed) {
        listeners.removeAll(Arrays.asList(removed));
    }

    public void clearAndSetEventListeners(VungleAdEventListener... set) {
        listeners.clear();
        addEventListeners(set);
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public void loadAd(final String placementId) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                boolean available = initialized && placements.contains(placementId) && MainThread.filled(placementId);
                if (available) playable.add(placementId);
                for (VungleAdEventListener listener : new ArrayList<>(listeners)) {
                    listener.onAdAvailabilityUpdate(placementId, available);
                }
            }
        });
    }

    public boolean isAdPlayable(String placementId) {
        return playable.contains(placementId);
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void playAd(final String placementId, AdConfig config) {
        if (!playable.remove(placementId)) return;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener listener : new ArrayList<>(listeners)) listener.onAdStart(placementId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener listener : new ArrayList<>(listeners)) listener.onAdEnd(placementId, true, false);
            }
        });
    }
}
