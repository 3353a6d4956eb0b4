/*
 * Serves as the full-screen base activity for the ad screens. A static start call stores the
 * orientation, the ad and the listener in static fields, then launches the requested subclass.
 * onCreate and the lifecycle callbacks read those fields back. The show notification and the
 * pixels go out in onStart, and the close notification goes out in onDestroy. All instances share
 * the static fields, so the most recent start call decides what every open ad screen reports.
 */
package com.lantano.adsmobusi2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;

@SuppressLint("Registered")
public class AbsActivity extends Activity {

    private static int orientation;
    static AdInfo adInfo = new AdInfo.Builder().build();
    static AdsListener listener;


    static void start(@NonNull Context context, @NonNull Class clazz,
                      int orientation, @NonNull AdInfo adInfo, @NonNull AdsListener listener) {

        // The fields are set before the intent is sent because the new activity reads them only
        // once it is created.
        AbsActivity.orientation = orientation;
        AbsActivity.adInfo = adInfo;
        AbsActivity.listener = listener;

        Intent intent = new Intent(context, clazz);
        // With no history, the ad activity is not kept in the back stack after the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    /**
     * Locks the ad to the caller's current orientation while still letting the sensor flip it. A
     * portrait configuration gives sensor portrait, and any other value, including square or
     * undefined, gives sensor landscape.
     */
    static int getOrientation(@NonNull Context context) {
        return context.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //For full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The window feature and flag are set before super.onCreate and before any subclass calls
        // setContentView, because title features must be requested before content is set.
        super.onCreate(savedInstanceState);

        setRequestedOrientation(orientation);

        if (adInfo == null) {
            finish();
        }
    }

    /**
     * The pixels and the show callback go out once per display, not again when a stopped ad
     * starts anew.
     */
    private boolean shown;

    @Override
    protected void onStart() {
        super.onStart();

        if (shown) return;
        shown = true;

        // Sending the pixels on a separate thread keeps that work off the UI thread while the
        // activity starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utils.sendPixels(adInfo);
            }
        }).start();

        AdsLogger.INSTANCE.d(StringsConstants.DEBUG.SHOW, adInfo.getType());
        DelegateManager.INSTANCE.notifyOnShow(listener, adInfo.getType());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AdsLogger.INSTANCE.d(StringsConstants.DEBUG.CLOSE, adInfo.getType());
        DelegateManager.INSTANCE.notifyOnClose(listener, adInfo.getType());
    }
}
