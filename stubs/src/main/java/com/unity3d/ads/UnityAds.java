package com.unity3d.ads;

import android.app.Activity;

import com.lantano.stubs.MainThread;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Unity Ads SDK (an ad service, not rebuilt). Every game has Unity's two default
 * placements, "video" and "rewardedVideo": initialized with a game id that is not empty, both get
 * ready and are reported to the listener; a game id that is empty reports an error. A show reports
 * start, then finish (completed) to the listener set last.
 */
public final class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR }

    public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    private static final List<String> PLACEMENTS = Arrays.asList("video", "rewardedVideo");

    private static boolean initialized;
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                initialized = MainThread.filled(gameId);
                IUnityAdsListener current = UnityAds.listener;
                if (current == null) return;
                if (initialized) {
                    for (String placement : PLACEMENTS) current.onUnityAdsReady(placement);
                } else {
                    current.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "Empty game id");
                }
            }
        });
    }

    public static boolean isReady() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized && PLACEMENTS.contains(placementId);
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) return;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onUnityAdsStart(placementId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
