/*
 * Robolectric tests of the rules under the public API: PreConditions argument checks, the shared
 * Logger's switch and listener, and Request.getMediations turning a backend JSON body into a
 * Mediations model. Logger is an enum singleton, so tearDown turns logging off and drops the
 * listener after each test to keep one test's settings out of the next. RESPONSE is a format
 * string whose single %s fills the mixed flag, so one body serves both the mixed and the plain
 * case.
 */
package com.lantano.mediationlayer;

import android.app.Activity;

import com.lantano.mediationlayer.adapters.models.Mediations;
import com.lantano.mediationlayer.network.Request;
import com.lantano.mediationlayer.utils.Logger;
import com.lantano.mediationlayer.utils.PreConditions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Besides valid entries, the body holds a placement whose active field is the string maybe, an
     * interstitial without a name and two inter-video entries, each checked below.
     */
    private static final String RESPONSE = "{\"status\":\"ok\",\"panel_v\":\"7\",\"waterfall_uid\":\"w1\","
            + "\"wn_4_dsp\":{\"banner\":\"b\",\"interstitial\":\"i\",\"video\":\"v\",\"rewardedVideo\":\"r\",\"inter-video\":\"iv\"},"
            + "\"mixed\":%s,\"rnd_perc\":{\"banner\":10,\"interstitial\":20,\"video\":30,\"rewardedVideo\":40,\"inter-video\":50},"
            + "\"placements\":[{\"name\":\"broken\",\"active\":\"maybe\",\"assetType\":\"1\",\"campaigns\":[]},"
            + "{\"name\":\"menu\",\"active\":true,\"assetType\":\"1\",\"campaigns\":[]},"
            + "{\"name\":\"level\",\"active\":false,\"assetType\":\"2\",\"campaigns\":[\"c1\"]},"
            + "{\"name\":\"coins\",\"active\":true,\"assetType\":\"4\",\"campaigns\":[]}],"
            + "\"data\":{\"banner\":[{\"name\":1002,\"key_id\":\"b\"}],"
            + "\"interstitial\":[{\"name\":1009,\"key\":\"i\"},{\"key\":\"no name\"}],"
            + "\"inter-video\":[{\"name\":1003},{\"name\":1005}],"
            + "\"video\":[{\"name\":1004}],\"rewardedVideo\":[{\"name\":1008,\"premium_format\":true}]}}";

    @After
    public void tearDown() {
        Logger.INSTANCE.setLogging(false);
        Logger.INSTANCE.clearListener();
    }

    @Test
    public void preConditionsRefuseBadArguments() {
        try {
            PreConditions.check((Activity) null);
            fail();
        } catch (IllegalArgumentException expected) { }
        try {
            PreConditions.check((LantanoMediationBannerView) null);
            fail();
        } catch (IllegalArgumentException expected) { }
        // Both a null and an empty app id are refused.
        for (String appId : new String[]{null, ""}) {
            try {
                PreConditions.checkAppId(appId);
                fail();
            } catch (IllegalArgumentException expected) { }
        }
        // checkExtra turns null into an empty string and passes other values through;
        // isEmptyOrNull does not trim, so a single space counts as present.
        assertEquals("", PreConditions.checkExtra(null));
        assertEquals("menu", PreConditions.checkExtra("menu"));
        assertTrue(PreConditions.isEmptyOrNull(""));
        assertFalse(PreConditions.isEmptyOrNull(" "));
    }

    @Test
    public void missingOwnAdsMediationStopsInit() {
        try {
            // In this module's tests the mandatory mediation check throws IllegalStateException.
            PreConditions.checkMandatoryMediation();
            fail();
        } catch (IllegalStateException expected) { }
    }

    @Test
    public void publicCallsAreNoOpsUntilInit() {
        final List<String> lines = new ArrayList<>();
        Logger.INSTANCE.setListener(new Logger.LoggerDelegate() {
            @Override
            public void d(String msg) {
                lines.add(msg);
            }
        });
        // Logging is off here, so d stays silent; the two lines the listener receives come from D,
        // which Logger sends whatever the switch says.
        assertFalse(PreConditions.checkInitialized(false));
        assertTrue(PreConditions.checkInitialized(true));
        assertFalse(LantanoMediation.INSTANCE.isAdTypeLoaded(MediationType.BANNER));
        assertEquals(2, lines.size());
    }

    @Test
    public void loggerSwitchAndListener() {
        final List<String> lines = new ArrayList<>();
        Logger.INSTANCE.setListener(new Logger.LoggerDelegate() {
            @Override
            public void d(String msg) {
                lines.add(msg);
            }
        });
        // With logging off, d drops the line before joining, so the listener sees nothing.
        Logger.INSTANCE.d("hidden", 1);
        assertTrue(lines.isEmpty());
        Logger.INSTANCE.setLogging(true);
        assertTrue(Logger.INSTANCE.isLogging());
        // Parts are joined by single spaces through StringBuilder.append, so the enum prints its
        // name and null prints as null: Load: VIDEO 3 null.
        Logger.INSTANCE.d("Load:", MediationType.VIDEO, 3, null);
        // An Object[] passed alone becomes the varargs array itself, so its elements are joined as
        // a b.
        Logger.INSTANCE.d(new Object[]{"a", "b"});
        Logger.INSTANCE.setLogging(false);
        Logger.INSTANCE.D("always");
        // After clearListener, D still writes to Log.d but the list gains nothing, leaving three
        // lines.
        Logger.INSTANCE.clearListener();
        Logger.INSTANCE.D("nobody hears");
        assertEquals("[Load: VIDEO 3 null, a b, always]", lines.toString());
    }

    @Test
    public void backendResponseIsParsedIntoTheModel() throws IOException {
        Mediations mediations = Request.getMediations("app", "v1.14.3", String.format(RESPONSE, "false"));
        assertFalse(mediations.isMixed());
        assertEquals(1002, mediations.getMediationBanners().get(0).getName());
        assertEquals("b", mediations.getMediationBanners().get(0).get("key_id"));
        // an entry without a name is dropped
        assertEquals(1, mediations.getMediationInterstitials().size());
        assertEquals(1004, mediations.getMediationVideos().get(0).getName());
        assertEquals("true", mediations.getMediationRewardedVideos().get(0).get("premium_format"));
        assertEquals(30, mediations.getRnd().getVideoRnd());
        // an entry with a mistyped field is skipped, the others stay
        assertEquals("menu", mediations.getPlacements().get(MediationType.BANNER.ordinal()).get(0).getName());
        assertFalse(mediations.getPlacements().get(MediationType.INTERSTITIAL.ordinal()).get(0).isActive());
        assertEquals("[c1]", mediations.getPlacements().get(MediationType.INTERSTITIAL.ordinal()).get(0).getCampaigns().toString());
        assertEquals("coins", mediations.getPlacements().get(MediationType.REWARDED_VIDEO.ordinal()).get(0).getName());

        // With mixed true the model holds two interstitials, the count of the inter-video entries,
        // and no videos.
        Mediations mixed = Request.getMediations("app", "v1.14.3", String.format(RESPONSE, "true"));
        assertTrue(mixed.isMixed());
        assertEquals(2, mixed.getMediationInterstitials().size());
        assertTrue(mixed.getMediationVideos().isEmpty());
    }

    @Test
    public void notOkAndBrokenResponses() throws IOException {
        // A status other than ok gives an empty model, while a body with no status at all throws
        // IOException.
        Mediations refused = Request.getMediations("app", "v1.14.3", "{\"status\":\"error\",\"message\":\"unknown app\"}");
        assertTrue(refused.getMediationBanners().isEmpty());
        try {
            Request.getMediations("app", "v1.14.3", "{\"nostatus\":1}");
            fail();
        } catch (IOException expected) { }
    }
}
