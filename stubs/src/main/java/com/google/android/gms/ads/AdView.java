package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantano.stubs.MainThread;

/**
 * Stand-in for the Google Mobile Ads banner (an ad service, not rebuilt): a view that loads a plain
 * placeholder ad when it has an ad unit id, and reports to its listener on the main thread.
 */
public class AdView extends FrameLayout {

    private AdListener adListener = new AdListener() {
    };
    private String adUnitId = "";
    private AdSize adSize;
    private boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                if (MainThread.filled(adUnitId)) {
                    TextView ad = new TextView(getContext());
                    ad.setText("AdMob " + adUnitId);
                    ad.setBackgroundColor(Color.DKGRAY);
                    ad.setTextColor(Color.WHITE);
                    addView(ad);
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * Only sets a flag nothing reads; a paused real banner stops refreshing.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        adListener = new AdListener() {
        };
        adUnitId = "";
        removeAllViews();
    }
}
