/*
 * Drives the mediation the way an AIR app would: it creates the extension's context on a test
 * activity, calls its functions by name with FREObject arguments, and checks both the results and
 * the status events the context records. The single test runs in one fixed order: logging, init
 * and the four type loads, the loaded-type query with valid and invalid indexes, the three
 * full-screen shows, banner show and hide, and finally the test screen. Each step relies on the
 * state the step before it left, so the steps cannot be reordered freely.
 */
package com.lantano.mediationlayer;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lantano.mediationlayer.plugin.adobe.AdobePlugin;
import com.lantano.mediationlayer.test.views.LantanoMediationTestActivityView;
import com.lantano.mediationlayer.utils.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The AIR extension as the AIR host drives it: AdobePlugin's context, its functions called by
 * name with ActionScript values, and the status events sent back.
 */
@RunWith(RobolectricTestRunner.class)
public class AdobePluginTest {

    private FREContext context;
    private Map<String, FREFunction> functions;

    /**
     * Looks the function up by its registered name; a name the context does not register gives
     * null, and then a NullPointerException here.
     */
    private FREObject call(String function, FREObject... arguments) {
        return functions.get(function).call(context, arguments);
    }

    /**
     * Scans every recorded status event, each a code and level pair, until one matches both;
     * earlier events stay in the list, so an event sent before this call still counts.
     */
    private void awaitStatus(final String code, final String level) {
        Harness.await(code + " " + level, () -> {
            for (String[] event : context.getStatusEvents()) {
                if (event[0].equals(code) && event[1].equals(level)) return true;
            }
            return false;
        });
    }

    @Test
    public void theHostDrivesTheMediationThroughTheExtension() throws Exception {
        Harness.start();
        Harness.config("air-app", false, "\"banner\":[{\"name\":1002,\"id\":\"ca-banner\"}],"
                + "\"interstitial\":[{\"name\":1002,\"id\":\"ca-inter\"}],"
                + "\"video\":[{\"name\":1008,\"bundle\":\"al-key\"}],"
                + "\"rewardedVideo\":[{\"name\":1003,\"appId\":\"ac-app\",\"id\":\"rz\"}]", "");
        Activity activity = Harness.activity();
        AdobePlugin plugin = new AdobePlugin();
        plugin.initialize();
        context = plugin.createContext("");
        context.setActivity(activity);
        functions = context.getFunctions();

        call("FunctionSetLogging", FREObject.newObject(true));
        assertTrue(Logger.INSTANCE.isLogging());
        call("FunctionSetLogging", FREObject.newObject(false));
        assertFalse(Logger.INSTANCE.isLogging());

        call("FunctionInit", FREObject.newObject("air-app"));
        awaitStatus("onInit", "true");
        for (MediationType type : new MediationType[]{MediationType.BANNER, MediationType.INTERSTITIAL,
                MediationType.VIDEO, MediationType.REWARDED_VIDEO}) {
            awaitStatus("onMediationTypeLoad", type.toString());
        }
        assertTrue(call("FunctionIsAdTypeLoaded", FREObject.newObject(MediationType.VIDEO.ordinal())).getAsBool());
        // Index values().length is one past the last ordinal, so together with -1 it checks that
        // both out-of-range sides report false instead of throwing.
        assertFalse(call("FunctionIsAdTypeLoaded", FREObject.newObject(MediationType.values().length)).getAsBool());
        assertFalse(call("FunctionIsAdTypeLoaded", FREObject.newObject(-1)).getAsBool());
        // A non-integer argument makes the function return null instead of a boolean FREObject.
        assertNull(call("FunctionIsAdTypeLoaded", FREObject.newObject("not an int")));

        call("FunctionShowInterstitial", FREObject.newObject("level"));
        awaitStatus("onShow", "INTERSTITIAL");
        awaitStatus("onClose", "INTERSTITIAL");
        call("FunctionShowVideo", FREObject.newObject("bonus"));
        awaitStatus("onShow", "VIDEO");
        awaitStatus("onClose", "VIDEO");
        call("FunctionShowRewardedVideo", FREObject.newObject("coins"));
        awaitStatus("onShow", "REWARDED_VIDEO");
        // The rewarded video is awaited up to its reward, not its close.
        awaitStatus("onReward", "REWARDED_VIDEO");

        call("FunctionShowBanner", FREObject.newObject("top"));
        awaitStatus("onShow", "BANNER");
        assertNotNull(OwnAdsTest.find(activity.getWindow().getDecorView(), LantanoMediationBannerView.class));
        call("FunctionHideBanner");
        // The removal can land on a later looper turn, so the check repeats until no banner view
        // is left under the decor view.
        Harness.await("banner removed", () -> OwnAdsTest.find(activity.getWindow().getDecorView(), LantanoMediationBannerView.class) == null);

        call("FunctionInitTest", FREObject.newObject("air-app"));
        // The test screen is only started as an intent; Robolectric records it without creating
        // the activity.
        assertEquals(LantanoMediationTestActivityView.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
