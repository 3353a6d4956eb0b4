/*
 * Full-screen activity that shows an interstitial ad. start launches it through the parent class's
 * start, passing the current orientation. onCreate inflates the layout, wires the close control,
 * then builds the ad view from the adInfo and listener fields inherited from AbsActivity.
 */
package com.lantano.adsmobusi2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class AdsInterstitialActivity extends AbsActivity {

    public static void start(@NonNull Context context,
                             @NonNull AdInfo adInfo,
                             @NonNull AdsListener listener) {
        start(context, AdsInterstitialActivity.class, getOrientation(context), adInfo, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ads_interstitial);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The view comes from InterstitialFactory, which is given the listener so ad events can be
        // reported from inside the view.
        View interstitial = InterstitialFactory.getInterstitial(this, adInfo, listener);
        // Inserting at index 0 puts the ad first in child order, so it is drawn beneath any views
        // the layout already placed in the root.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout) findViewById(R.id.root)).addView(interstitial, 0, params);
    }
}
