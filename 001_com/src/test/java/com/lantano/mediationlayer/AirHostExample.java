/*
 * Runs a short AIR-style session from start to end and prints what happens. The extension is set
 * up on a test activity, and a status listener echoes each event to standard output. Init, a
 * loaded check and two shows are then called through the function map.
 */
package com.lantano.mediationlayer;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lantano.mediationlayer.plugin.adobe.AdobePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Example: the AIR host's part, with Robolectric as the Android host and the backend stand-ins
 * serving one app. Run it with the command in the README; it prints the status events.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {

    @Test
    public void run() throws Exception {
        Harness.start();
        Harness.config("air-demo", false, "\"interstitial\":[{\"name\":1002,\"id\":\"ca-inter\"}],"
                + "\"rewardedVideo\":[{\"name\":1003,\"appId\":\"ac-app\",\"id\":\"rz\"}]", "");
        Activity activity = Harness.activity();

        FREExtension extension = new AdobePlugin();
        extension.initialize();
        FREContext context = extension.createContext("");
        context.setActivity(activity);
        context.setStatusListener((code, level) -> System.out.println("status event: " + code + " " + level));
        Map<String, FREFunction> functions = context.getFunctions();

        functions.get("FunctionInit").call(context, new FREObject[]{FREObject.newObject("air-demo")});
        // Waits on a count of recorded status events rather than on their names, so the threshold
        // of three shifts if the extension sends more or fewer events around init and loading.
        Harness.await("two ad types loaded", () -> context.getStatusEvents().size() >= 3);
        FREObject loaded = functions.get("FunctionIsAdTypeLoaded").call(context,
                new FREObject[]{FREObject.newObject(MediationType.INTERSTITIAL.ordinal())});
        System.out.println("interstitial loaded: " + loaded.getAsBool());
        functions.get("FunctionShowInterstitial").call(context, new FREObject[]{FREObject.newObject("level_end")});
        functions.get("FunctionShowRewardedVideo").call(context, new FREObject[]{FREObject.newObject("extra_coins")});
        // Eight counts every event since init, the first three included; the wait only proves that
        // this many arrived, not which ones.
        Harness.await("the rewarded video's reward", () -> context.getStatusEvents().size() >= 8);
        extension.dispose();
    }
}
