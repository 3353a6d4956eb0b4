/*
 * Keeps the shared test state in static fields. start creates the two local servers and the
 * temporary folders once per JVM and points the library's URL settings at them, then resets the
 * LantanoMediation singleton by reflection on every call. Tests then call config and creative to
 * write files into those folders, init to register an Events recorder and start the mediation, and
 * await or awaitEvent to block while the main looper advances. start must run first, since config
 * and creative write into folders it creates.
 */
package com.lantano.mediationlayer;

import android.app.Activity;

import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.models.Info;
import com.lantano.mediationlayer.adapters.models.Mediations;
import com.lantano.mediationlayer.delegates.LantanoMediationListener;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.network.Request;
import com.lantano.stubs.MediationBackend;
import com.lantano.stubs.OwnAdsServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the backend stand-ins on this machine, a fresh LantanoMediation for each test, a
 * listener that records what apps hear, and waiting while the main looper runs (its clock
 * moving on, so the adapters' own timeouts and delays come due).
 */
public final class Harness {

    /**
     * Set by the first start and kept for the rest of the JVM, so every test sees the same
     * recorded events; counts must filter by appId.
     */
    public static MediationBackend backend;
    public static OwnAdsServer ownAds;
    private static File configs;
    private static File creatives;

    private Harness() {
    }

    public static synchronized void start() throws Exception {
        // The servers and system properties are created only while backend is null, so later calls
        // reuse them and only the reset below runs each time.
        if (backend == null) {
            configs = Files.createTempDirectory("configs").toFile();
            creatives = Files.createTempDirectory("creatives").toFile();
            backend = new MediationBackend(configs, 0).start();
            ownAds = new OwnAdsServer(creatives, 0).start();
            System.setProperty(Request.SETTING_URL_BASE, backend.baseUrl());
            System.setProperty("lantano.ads.ssp.url", ownAds.sspUrl());
            System.setProperty("lantano.ads.cross.url", ownAds.crossCustomUrl());
        }
        // The singleton keeps its state between tests, so the init flag, remote mediations, each
        // adapter's items and placements, and the listeners are reset here; a field name that does
        // not match its declaration makes this throw.
        Object mediation = LantanoMediation.INSTANCE;
        set(mediation, LantanoMediation.class, "initialized", false);
        set(mediation, LantanoMediation.class, "remoteMediations", new Mediations());
        for (String name : new String[]{"bannerMediationAdapter", "interstitialMediationAdapter",
                "rewardedMediationAdapter", "videoMediationAdapter"}) {
            MediationAdapter<?> adapter = (MediationAdapter<?>) get(mediation, LantanoMediation.class, name);
            // items is cleared in place, while placements, declared on MediationAdapter, is
            // replaced with a new list.
            adapter.getItems().clear();
            set(adapter, MediationAdapter.class, "placements", new ArrayList<>());
        }
        DelegateManager.INSTANCE.clearListener();
    }

    public static void creative(String key, int format, String html) throws IOException {
        Files.write(new File(creatives, key + "-" + format + ".html").toPath(), html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes an app configuration: data is the inside of "data", placements the inside of its array.
     */
    public static void config(String appId, boolean mixed, String data, String placements) throws IOException {
        // Every rnd_perc value is 0, every type gets a wn_4_dsp entry, and the app id is folded
        // into waterfall_uid; data and placements are pasted in as they are, so they must be valid
        // JSON fragments.
        String json = "{\"status\":\"ok\",\"panel_v\":\"3\",\"waterfall_uid\":\"wf-" + appId + "\","
                + "\"wn_4_dsp\":{\"banner\":\"b\",\"interstitial\":\"i\",\"video\":\"v\",\"rewardedVideo\":\"r\",\"inter-video\":\"iv\"},"
                + "\"mixed\":" + mixed + ",\"rnd_perc\":{\"banner\":0,\"interstitial\":0,\"video\":0,\"rewardedVideo\":0,\"inter-video\":0},"
                + "\"placements\":[" + placements + "],\"data\":{" + data + "}}";
        // Written as appId.json into the folder that start handed to the backend, replacing any
        // earlier config for the same id.
        Files.write(new File(configs, appId + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Inits the mediation from an activity and waits until the listeners heard onInit.
     */
    public static Events init(Activity activity, String appId) {
        final Events events = new Events();
        LantanoMediation.INSTANCE.addListener(events);
        LantanoMediation.INSTANCE.init(activity, appId);
        // A prefix wait, so it returns on either init true or init false.
        events.await("init");
        return events;
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public interface Condition {
        boolean met();
    }

    public static void await(String what, Condition condition) {
        // Fifteen seconds of wall time. Each pass first lets the main looper run 50 ms of its
        // clock, so even a condition that is already true costs one idle step, and delayed tasks
        // come due without real waiting.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.met()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            try {
                // The short real sleep gives other threads time to post their results to the
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for an analytics event with these form fields to reach the backend stand-in.
     */
    public static void awaitEvent(final String... fields) {
        // fields holds key and value pairs in order; an odd count throws
        // ArrayIndexOutOfBoundsException, and a missing key never matches because its null value
        // fails equals.
        await("analytics " + java.util.Arrays.toString(fields), new Condition() {
            @Override
            public boolean met() {
                for (Map<String, String> event : backend.events()) {
                    boolean all = true;
                    for (int i = 0; i < fields.length; i += 2) {
                        all &= fields[i + 1].equals(event.get(fields[i]));
                    }
                    if (all) return true;
                }
                return false;
            }
        });
    }

    /**
     * Records each callback as one line: "init true", "load BANNER", "show INTERSTITIAL Lantano
     * menu", "close ...", "reward ...", "click ...", "error VIDEO menu".
     */
    public static final class Events extends LantanoMediationListener {
        /**
         * Synchronized because callbacks may be added from other threads while the test thread
         * reads.
         */
        public final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onInit(boolean initialized) {
            lines.add("init " + initialized);
        }

        @Override
        public void onMediationTypeLoad(MediationType type) {
            lines.add("load " + type);
        }

        @Override
        public void onShow(MediationType type, String name, String extra, Info info) {
            lines.add("show " + type + " " + name + " " + extra);
        }

        @Override
        public void onClose(MediationType type, String name, String extra) {
            lines.add("close " + type + " " + name + " " + extra);
        }

        @Override
        public void onReward(MediationType type, String name, String extra) {
            lines.add("reward " + type + " " + name + " " + extra);
        }

        @Override
        public void onClick(MediationType type, String name, String extra) {
            lines.add("click " + type + " " + name + " " + extra);
        }

        @Override
        public void onError(String description, MediationType type, String extra) {
            // Only the type and placement are recorded; the error description is dropped.
            lines.add("error " + type + " " + extra);
        }

        public boolean has(String line) {
            // Iterating a synchronized list needs its lock held by hand; the match is by prefix,
            // so a short line such as init matches either result.
            synchronized (lines) {
                for (String l : lines) {
                    if (l.startsWith(line)) return true;
                }
            }
            return false;
        }

        public void await(final String line) {
            // The message shows the lines as they stood when the wait began, not at the timeout.
            Harness.await(line + " in " + lines, new Condition() {
                @Override
                public boolean met() {
                    return has(line);
                }
            });
        }
    }

    private static Object get(Object target, Class<?> owner, String name) throws Exception {
        // getDeclaredField does not search superclasses, so owner must be the class that declares
        // the field.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Object target, Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
