package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantano.stubs.MainThread;
import com.startapp.android.publish.adsCommon.StartAppSDK;

/**
 * Stand-in for the StartApp banner: a view that loads a plain placeholder ad by itself once made.
 */
public class Banner extends FrameLayout {

    public Banner(Activity activity, final BannerListener listener) {
        super(activity);
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (StartAppSDK.isFilling()) {
                    TextView ad = new TextView(getContext());
                    ad.setText("StartApp");
                    ad.setBackgroundColor(Color.rgb(0, 121, 107));
                    ad.setTextColor(Color.WHITE);
                    addView(ad);
                    listener.onReceiveAd(Banner.this);
                } else {
                    listener.onFailedToReceiveAd(Banner.this);
                }
            }
        });
    }
}
