package com.adcolony.sdk;

import com.lantano.stubs.MainThread;

/**
 * Stand-in for a filled AdColony ad: it shows once, reporting opened and then closed to the
 * listener that requested it.
 */
public class AdColonyInterstitial {

    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return shown;
    }

    public boolean show() {
        if (shown) return false;
        shown = true;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(AdColonyInterstitial.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
