package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantano.stubs.MainThread;

/**
 * Stand-in for the Facebook Audience Network banner (an ad service, not rebuilt): a view that
 * loads a plain placeholder ad when it has a placement id.
 */
public class AdView extends FrameLayout implements Ad {

    private final String placementId;
    private AdListener listener;

    /**
     * The ad size is ignored; the stub shows a text placeholder instead of a real banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                if (MainThread.filled(placementId)) {
                    TextView ad = new TextView(getContext());
                    ad.setText("Facebook " + placementId);
                    ad.setBackgroundColor(Color.rgb(59, 89, 152));
                    ad.setTextColor(Color.WHITE);
                    addView(ad);
                    if (listener != null) listener.onAdLoaded(AdView.this);
                } else if (listener != null) {
                    listener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }
}
