/*
 * Parses the mediation server's JSON reply into a Mediations object. Along the way it pushes data
 * into shared singletons: analytics fields, the stored user id, the GDPR flag, ad placements and
 * the decrypted payload kept by Network. parseResponse is the entry point and uses the two private
 * converters for the per-format config lists and the random percentages. Those converters swallow
 * their own errors, so a bad section gives an empty list or a default Rnd instead of aborting. Any
 * other failure in parseResponse becomes a bare IOException.
 */
package com.garmedex.mediationlayer.network;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.adlocations.AdLocationManager;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.mediationadapters.models.Mediations;
import com.garmedex.mediationlayer.mediationadapters.models.Rnd;
import com.garmedex.mediationlayer.utils.AesCipher;
import com.garmedex.mediationlayer.utils.Logger;
import com.garmedex.mediationlayer.utils.MediationSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class NetworkUtils {
    /**
     * Marks that no "name" key was seen in a config entry. Entries still holding this value are
     * dropped, and so is one whose name is explicitly -1.
     */
    private static final int UNDEFINED = -1;

    private NetworkUtils() {
    }

    @NonNull
    static Mediations parseResponse(@NonNull String mediationData, @NonNull Activity activity) throws IOException {
        try {
            JSONObject json = new JSONObject(mediationData);

            // Only a status of "ok", in any case, builds a populated result. If "status" is
            // missing, getString throws and the catch below turns that into an IOException.
            if (json.getString("status").equalsIgnoreCase("ok")) {
                Analytics.INSTANCE.setPanelVersion(json.getString("panel_v"));
                Analytics.INSTANCE.setWaterfallId(json.getString("waterfall_uid"));
                Analytics.INSTANCE.setCtm(json.getString("wf_timestamp"));

                // Only a top-level "user_id" is stored.
                if (json.has("user_id")) {
                    // An empty user id is skipped, so a blank never overwrites a stored one.
                    if (json.getString("user_id").length() > 0) {
                        MediationSharedPreferences.storeString("lmluser_id", json.getString("user_id"), activity);
                    }
                }
                GarmeDexMediationObject.INSTANCE.setGdprApply(json.getBoolean("gdpr_apply"));
                AdLocationManager.INSTANCE.setUpPlacements(json.getJSONArray("placements"));

                // Key for decrypting "zon_uid" is the waterfall id followed by the app id
                String decryptKey = json.getString("waterfall_uid") + Analytics.INSTANCE.getAppId();
                // By this point the analytics fields, GDPR flag and placements are already set. A
                // failing decrypt therefore leaves those side effects in place while the call
                // still ends in IOException.
                String dataDecrypted = AesCipher.decrypt(decryptKey, json.getString("zon_uid"));
                Network.setDataString(dataDecrypted);

                // Set info for LOC
                JSONObject dataDecryptedJSON = new JSONObject(dataDecrypted);
                // The decrypted payload must itself be JSON containing "MediationsRequestIp", or
                // the whole parse fails.
                Analytics.INSTANCE.setInfoLoC(dataDecryptedJSON.getString("MediationsRequestIp"));

                Rnd rnd = convertJSONObjectToRnd(json.getJSONObject("rnd_perc"));
                JSONObject data = json.getJSONObject("data");

                if (activity != null) {
                    // Persists the raw response string, not the parsed result.
                    MediationSharedPreferences.storeInfo(mediationData, activity);
                }

                // The fourth list is always empty, and "inter-video" fills the third slot.
                // "direct_mode" is required. "loops" falls back to DEFAULT_SHOW_LAPS. "wf_mode"
                // becomes a boolean: 2 gives true, while 0 or a missing key gives false.
                return (new Mediations(rnd,
                        convertJSONArrayToMediationConfigList(data, "banner"),
                        convertJSONArrayToMediationConfigList(data, "inter-video"),
                        new ArrayList<Config>(),
                        convertJSONArrayToMediationConfigList(data, "rewardedVideo"),
                        json.getBoolean("direct_mode"),
                        json.optInt("loops", MediationAdapter.DEFAULT_SHOW_LAPS),
                        json.optInt("wf_mode", 0) > 0));
            } else {
                Logger.INSTANCE.d("Error: ", json.getString("message"));
                return new Mediations();
            }
        } catch (Exception e) {
            Logger.INSTANCE.d("Service unavailable");
            // The cause is discarded, so JSON errors, decryption errors and missing keys all reach
            // the caller as the same empty IOException.
            throw new IOException();
        }
    }

    @NonNull
    private static List<Config> convertJSONArrayToMediationConfigList(@NonNull JSONObject jsonObject, @NonNull String arrayKey) {
        List<Config> configList = new ArrayList<>();

        // The catch wraps the whole loop. A missing arrayKey yields an empty list, and one
        // malformed entry (for example a non-numeric name) stops the loop and returns only the
        // entries parsed before it.
        try {
            JSONArray array = jsonObject.getJSONArray(arrayKey);
            for (int index = 0; index < array.length(); index++) {
                JSONObject mediationConfig = array.getJSONObject(index);

                int name = UNDEFINED;
                HashMap<String, Object> map = new HashMap<>();
                Iterator<String> keys = mediationConfig.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every value is read as a string. For example, {"name":"3","id":7} becomes
                    // Config(3, {id="7"}), and a numeric name such as 5 parses via "5".
                    String value = mediationConfig.getString(key);

                    if ("name".equals(key)) {
                        name = Integer.parseInt(value);
                    } else {
                        map.put(key, value);
                    }
                }

                if (name != UNDEFINED) {
                    configList.add(new Config(name, map));
                }
            }
        } catch (Exception ignored) {
        }

        return (configList);
    }

    @NonNull
    private static Rnd convertJSONObjectToRnd(@NonNull JSONObject rndPerc) {
        // All five keys are required together. If any one is missing or non-integer, the default
        // Rnd is returned rather than a partly filled one.
        try {
            int banner = rndPerc.getInt("banner");
            int interstitial = rndPerc.getInt("interstitial");
            int video = rndPerc.getInt("video");
            int rewardedVideo = rndPerc.getInt("rewardedVideo");
            int interVideo = rndPerc.getInt("inter-video");

            return (new Rnd(banner, interstitial, video, rewardedVideo, interVideo));
        } catch (Exception e) {
            return new Rnd();
        }
    }

    static float parseResponseSSP(@NonNull String mediationData) throws IOException {
        return 0f;
    }
}
