package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.lantano.stubs.MainThread;

/**
 * Stand-in for the IronSource SDK (an ad service, not rebuilt): initialized with an app key that
 * is not empty, it makes rewarded videos available by itself and loads interstitials on request;
 * a show reports opened, then (with the reward for a rewarded video) closed.
 */
public final class IronSource {

    private static final Placement DEFAULT_PLACEMENT = new Placement();

    private static String appKey;
    private static String userId;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    private IronSource() {
    }

    /**
     * This machine has no advertising id service.
     */
    public static String getAdvertiserId(Activity activity) {
        return "";
    }

    public static void setUserId(String userId) {
        IronSource.userId = userId;
    }

    public static void init(Activity activity, String appKey) {
        IronSource.appKey = appKey;
        rewardedVideoAvailable = MainThread.filled(appKey);
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(rewardedVideoAvailable);
                }
            }
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadInterstitial() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = MainThread.filled(appKey);
                if (interstitialListener == null) return;
                if (interstitialReady) interstitialListener.onInterstitialAdReady();
                else interstitialListener.onInterstitialAdLoadFailed(new IronSourceError());
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady) return;
        interstitialReady = false;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
            }
        }, new Runnable() {
            @Override
            public void run() {
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        if (!rewardedVideoAvailable) return;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoListener.onRewardedVideoAdOpened();
                rewardedVideoListener.onRewardedVideoAdStarted();
            }
        }, new Runnable() {
            @Override
            public void run() {
                rewardedVideoListener.onRewardedVideoAdEnded();
                rewardedVideoListener.onRewardedVideoAdRewarded(DEFAULT_PLACEMENT);
                rewardedVideoListener.onRewardedVideoAdClosed();
            }
        });
    }
}
