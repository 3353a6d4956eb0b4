/*
 * Turns the backend's mediation JSON into a Mediations object. parseResponse reads the status and
 * pushes waterfall and panel metadata into the shared Analytics singleton. It then builds the
 * per-format config lists, the random percentages and the placements through the private
 * converters. Those converters swallow their own errors and fall back to empty or default objects,
 * while a missing top-level field makes parseResponse fail with IOException.
 * convertBackendTypeToMediationType maps the backend's numeric type strings back to MediationType.
 */
package com.lantano.mediationlayer.network;

import android.support.annotation.NonNull;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.adapters.models.InfoWaterfall;
import com.lantano.mediationlayer.adapters.models.Mediations;
import com.lantano.mediationlayer.adapters.models.Placement;
import com.lantano.mediationlayer.adapters.models.Rnd;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NetworkUtils {

    /**
     * Marks a config whose name key was never seen; such configs are dropped.
     */
    private static final int UNDEFINED = -1;

    private NetworkUtils() {}

    /**
     *  Parse the backend response
     */
    @NonNull
    static Mediations parseResponse(
            @NonNull String response
    ) throws IOException {
        try {
            JSONObject responseJSONObject = new JSONObject(response);
            String status = responseJSONObject.getString("status");

            if(status.equalsIgnoreCase("ok")) {

                // Analytics is updated before placements and data are parsed, so if a later field
                // such as data is missing, the singleton already holds this response's values
                // while the call still ends in IOException.
                Analytics.INSTANCE.setPanelVersion(responseJSONObject.getString("panel_v"));
                Analytics.INSTANCE.setWaterfallId(responseJSONObject.getString("waterfall_uid"));
                Analytics.INSTANCE.setInfoWaterfallId(
                    convertJSONObjectToInfoWaterfall(responseJSONObject.getJSONObject("wn_4_dsp")));
                Analytics.INSTANCE.setMixed(responseJSONObject.getBoolean("mixed"));

                List<List<Placement>> placements =
                    convertJSONArrayToPlacements(responseJSONObject.getJSONArray("placements"));
                final Rnd rnd = convertJSONObjectToRnd(responseJSONObject.getJSONObject("rnd_perc"));
                JSONObject dataJSONObject = responseJSONObject.getJSONObject("data");

                // In mixed mode the inter-video list fills the interstitial slot and the video
                // slot gets an empty list; otherwise interstitial and video come from their own
                // keys. Banner and rewardedVideo are read the same way in both modes.
                if(responseJSONObject.getBoolean("mixed")) {
                    return new Mediations(
                            true,
                            rnd,
                            convertJSONArrayToMediationConfigList(
                                    dataJSONObject, "banner"),
                            convertJSONArrayToMediationConfigList(
                                    dataJSONObject, "inter-video"),
                            new ArrayList<Config>(),
                            convertJSONArrayToMediationConfigList(
                                    dataJSONObject, "rewardedVideo"),
                            placements
                    );
                } else {
                    return new Mediations(
                            false,
                            rnd,
                            convertJSONArrayToMediationConfigList(
                                    dataJSONObject, "banner"),
                            convertJSONArrayToMediationConfigList(
                                    dataJSONObject, "interstitial"),
                            convertJSONArrayToMediationConfigList(
                                    dataJSONObject, "video"),
                            convertJSONArrayToMediationConfigList(
                                    dataJSONObject, "rewardedVideo"),
                            placements
                    );
                }
            } else {
                // A non-ok status is not an error here: the message is logged and an empty
                // Mediations is returned. If message itself is missing, getString throws and the
                // catch below turns that into IOException.
                Logger.INSTANCE.d("Error: ", responseJSONObject.getString("message"));
                return new Mediations();
            }
        } catch (Exception e) {
            // Every failure inside, from invalid JSON to a missing key, ends here as an
            // IOException with no cause attached.
            Logger.INSTANCE.d("Service unavailable");
            throw new IOException();
        }
    }

    /**
     * Groups placements into four lists, one per format, so the outer list can be indexed by a
     * MediationType ordinal.
     */
    private static List<List<Placement>> convertJSONArrayToPlacements(JSONArray placements) {

        final List<List<Placement>> list = new ArrayList<>();
        final List<Placement> listBanner = new ArrayList<>();
        final List<Placement> listInter = new ArrayList<>();
        final List<Placement> listVideo = new ArrayList<>();
        final List<Placement> listRewarded = new ArrayList<>();

        try {
            for (int i = 0; i < placements.length(); i++) {
                try {
                    JSONObject jsonObject = placements.getJSONObject(i);

                    JSONArray campaigns = jsonObject.getJSONArray("campaigns");
                    List<String> listCampaigns = new ArrayList<>();
                    for (int j = 0; j < campaigns.length(); j++) {
                        listCampaigns.add(campaigns.getString(j));
                    }

                    // The assetType string is converted twice, once for the placement and once for
                    // the switch; both calls give the same result because the mapping depends only
                    // on the string.
                    final Placement placement = new Placement(
                            jsonObject.getString("name"),
                            jsonObject.getBoolean("active"),
                            convertBackendTypeToMediationType(jsonObject.getString("assetType")),
                            listCampaigns
                    );

                    switch (convertBackendTypeToMediationType(jsonObject.getString("assetType"))) {
                        case BANNER:
                            listBanner.add(placement);
                            break;
                        case INTERSTITIAL:
                            listInter.add(placement);
                            break;
                        case VIDEO:
                            listVideo.add(placement);
                            break;
                        case REWARDED_VIDEO:
                            listRewarded.add(placement);
                            break;
                        // An unknown assetType maps to UNKNOWN, so the placement is parsed but
                        // kept in no list.
                        default:
                            break;
                    }
                } catch (JSONException skipped) {
                    // An entry with a missing or mistyped field is skipped; the others stay.
                }
            }

            // add with an index inserts at that position and throws when the index exceeds the
            // current size, so these lines line up only if the four ordinals are 0 to 3 in this
            // order; such a throw is swallowed and the partial list is returned.
            list.add(MediationType.BANNER.ordinal(), listBanner);
            list.add(MediationType.INTERSTITIAL.ordinal(), listInter);
            list.add(MediationType.VIDEO.ordinal(), listVideo);
            list.add(MediationType.REWARDED_VIDEO.ordinal(), listRewarded);

        } catch (Exception ignored) { }

        return list;
    }

    /**
     *  Parse the json array (backend response) to MediationConfig objects
     */
    @NonNull
    private static List<Config> convertJSONArrayToMediationConfigList(
            @NonNull JSONObject jsonObject,
            @NonNull String resourceName
    )  {
        // Each array element becomes one Config: the name key, parsed as an int, is the network
        // code, and every other key goes into the map as a string. For example
        // {"name":"3","id":"x"} gives Config(3, {id=x}).
        List<Config> list = new ArrayList<>();

        try {

            JSONArray mediationArray = jsonObject.getJSONArray(resourceName);

            for(int i = 0; i < mediationArray.length(); i++){
                JSONObject mediationJSONObject = mediationArray.getJSONObject(i);
                Iterator<String> keysIterator = mediationJSONObject.keys();
                HashMap<String, Object> mediationConfigMap = new HashMap<>();
                String key;
                String value;
                // Reset for each element so a name from the previous entry never carries over.
                int name = UNDEFINED;

                while(keysIterator.hasNext()) {
                    key = keysIterator.next();
                    value = mediationJSONObject.getString(key);
                    if("name".equals(key)) {
                        name = Integer.parseInt(value);
                    } else {
                        mediationConfigMap.put(key, value);
                    }
                }

                // An entry without a name key, or with name -1, is skipped.
                if(name != UNDEFINED) {
                    list.add(new Config(name, mediationConfigMap));
                }
            }
        } catch (Exception ignored) { }
        // Any exception, such as a missing array or a non-numeric name, stops parsing; configs
        // collected before it are still returned, possibly none.
        return list;
    }

    /**
     * Parse the JSONObject to Rnd object
     */
    @NonNull
    private static Rnd convertJSONObjectToRnd(@NonNull JSONObject jsonObject) {
        try {
            // All five percentages must be present as ints; if any read fails, the default Rnd is
            // returned instead of a partial one.
            final int bannerRnd = jsonObject.getInt("banner");
            final int interstitialRnd = jsonObject.getInt("interstitial");
            final int videoRnd = jsonObject.getInt("video");
            final int rewardedRnd = jsonObject.getInt("rewardedVideo");
            final int interVideoRnd = jsonObject.getInt("inter-video");
            return new Rnd(bannerRnd, interstitialRnd, videoRnd, rewardedRnd, interVideoRnd);
        } catch (Exception ignored) { }
        return new Rnd();
    }

    /**
     * Parse the JSONObject to InfoWaterfall object
     */
    @NonNull
    private static InfoWaterfall convertJSONObjectToInfoWaterfall(@NonNull JSONObject jsonObject) {
        try {
            // The same all-or-nothing rule applies: one missing key yields the default
            // InfoWaterfall.
            final String bannerInfoWaterfall = jsonObject.getString("banner");
            final String interstitialInfoWaterfall = jsonObject.getString("interstitial");
            final String videoInfoWaterfall = jsonObject.getString("video");
            final String rewardedInfoWaterfall = jsonObject.getString("rewardedVideo");
            final String interVideoInfoWaterfall = jsonObject.getString("inter-video");
            return new InfoWaterfall(bannerInfoWaterfall, interstitialInfoWaterfall, videoInfoWaterfall,
                    rewardedInfoWaterfall, interVideoInfoWaterfall);
        } catch (Exception ignored) { }
        return new InfoWaterfall();
    }

    /**
     * Transform the code type of the backend to MediationType
     */
    @NonNull
    private static MediationType convertBackendTypeToMediationType(@NonNull String type) {
        final MediationType mediationType;
        // This mapping must stay the inverse of Request.convertMediationTypeToBackendType.
        switch (type) {
            // Example: a placement with assetType "2" goes to the interstitial list; anything
            // outside "1" to "4" becomes UNKNOWN.
            case "1":
                mediationType = MediationType.BANNER;
                break;
            case "2":
                mediationType = MediationType.INTERSTITIAL;
                break;
            case "3":
                mediationType = MediationType.VIDEO;
                break;
            case "4":
                mediationType = MediationType.REWARDED_VIDEO;
                break;
            default:
                mediationType = MediationType.UNKNOWN;
                break;
        }
        return mediationType;
    }
}
