/*
 * Turns the mediation service's JSON reply into a Mediations object and records its version and
 * waterfall identifiers in Analytics. parseResponse drives the work: it reads the top-level
 * fields, then hands the placements array, the rnd_perc and wn_4_dsp objects and each ad list
 * under data to the converters below. The converters swallow their own errors and fall back to
 * empty lists or default objects. A missing top-level field, by contrast, makes parseResponse fail
 * with IOException. convertBackendTypeToMediationType maps the service's numeric type codes to
 * MediationType.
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
     * Marks a config entry that has no name key; an entry whose name parses to -1 is treated the
     * same way and dropped.
     */
    private static final int UNDEFINED = -1;

    private NetworkUtils() {
    }

    @NonNull
    static Mediations parseResponse(@NonNull final String response) throws IOException {
        try {
            JSONObject responseJSONObject = new JSONObject(response);
            Mediations result;
            // status is compared case-insensitively, so "OK" and "ok" both count as success.
            if (responseJSONObject.getString("status").equalsIgnoreCase("ok")) {
                // The Analytics values are set before the rest is parsed, so if a later field is
                // missing they keep the new values even though the call ends in IOException.
                Analytics.INSTANCE.setPanelVersion(responseJSONObject.getString("panel_v"));
                Analytics.INSTANCE.setWaterfallId(responseJSONObject.getString("waterfall_uid"));
                Analytics.INSTANCE.setInfoWaterfallId(convertJSONObjectToInfoWaterfall(responseJSONObject.getJSONObject("wn_4_dsp")));
                Analytics.INSTANCE.setMixed(responseJSONObject.getBoolean("mixed"));
                final List<List<Placement>> placements = convertJSONArrayToPlacements(responseJSONObject.getJSONArray("placements"));
                final Rnd rnd = convertJSONObjectToRnd(responseJSONObject.getJSONObject("rnd_perc"));
                final JSONObject dataJSONObject = responseJSONObject.getJSONObject("data");
                // In mixed mode the interstitial slot is filled from the inter-video list and the
                // video slot gets an empty list; otherwise interstitial and video come from their
                // own keys.
                if (responseJSONObject.getBoolean("mixed")) {
                    result = new Mediations(true,
                            rnd,
                            convertJSONArrayToMediationConfigList(dataJSONObject, "banner"),
                            convertJSONArrayToMediationConfigList(dataJSONObject, "inter-video"),
                            new ArrayList<Config>(),
                            convertJSONArrayToMediationConfigList(dataJSONObject, "rewardedVideo"),
                            placements);
                } else {
                    result = new Mediations(false,
                            rnd,
                            convertJSONArrayToMediationConfigList(dataJSONObject, "banner"),
                            convertJSONArrayToMediationConfigList(dataJSONObject, "interstitial"),
                            convertJSONArrayToMediationConfigList(dataJSONObject, "video"),
                            convertJSONArrayToMediationConfigList(dataJSONObject, "rewardedVideo"),
                            placements);
                }
            } else {
                // A non-ok status still needs a message field; with one present the caller gets an
                // empty Mediations instead of an exception.
                Logger.INSTANCE.d("Error: ", responseJSONObject.getString("message"));
                result = new Mediations();
            }
            return result;
        } catch (Exception e) {
            Logger.INSTANCE.d("Service unavailable");
            throw new IOException();
        }
    }

    /**
     * Returns one inner list per ad type, placed by the ordinals of BANNER, INTERSTITIAL, VIDEO
     * and REWARDED_VIDEO; an entry whose assetType maps to UNKNOWN is parsed but kept in none of
     * them.
     */
    private static List<List<Placement>> convertJSONArrayToPlacements(final JSONArray placements) {
        final List<List<Placement>> list = new ArrayList<>();
        final List<Placement> listBanner = new ArrayList<>();
        final List<Placement> listInter = new ArrayList<>();
        final List<Placement> listVideo = new ArrayList<>();
        final List<Placement> listRewarded = new ArrayList<>();
        try {
            Placement placement;
            for (int i = 0; i < placements.length(); i++) {
                try {
                    JSONObject jsonObject = placements.getJSONObject(i);

                    JSONArray campaigns = jsonObject.getJSONArray("campaigns");
                    List<String> listCampaigns = new ArrayList<>();
                    for (int j = 0; j < campaigns.length(); j++) {
                        listCampaigns.add(campaigns.getString(j));
                    }
                    // campaigns, name, active and assetType are all required; a missing one throws
                    // JSONException, which is caught below for this entry only.
                    placement = new Placement(jsonObject.getString("name"), jsonObject.getBoolean("active"), convertBackendTypeToMediationType(jsonObject.getString("assetType")), listCampaigns);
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
                        default:
                            break;
                    }
                } catch (JSONException skipped) {
                    // An entry with a missing or mistyped field is skipped; the others stay.
                }
            }

            // ArrayList.add(index, …) throws when the index exceeds the current size. That
            // exception would be swallowed by the outer catch, and the method would return the
            // lists added so far.
            list.add(MediationType.BANNER.ordinal(), listBanner);
            list.add(MediationType.INTERSTITIAL.ordinal(), listInter);
            list.add(MediationType.VIDEO.ordinal(), listVideo);
            list.add(MediationType.REWARDED_VIDEO.ordinal(), listRewarded);
        } catch (Exception e) {

        }
        return list;
    }

    @NonNull
    private static List<Config> convertJSONArrayToMediationConfigList(@NonNull final JSONObject jsonObject,
                                                                      @NonNull final String type) {
        final List<Config> list = new ArrayList<>();
        try {
            final JSONArray jsonArray = jsonObject.getJSONArray(type);

            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject mediationJSONObject = jsonArray.getJSONObject(i);
                final Iterator<String> keysIterator = mediationJSONObject.keys();
                final HashMap<String, Object> mediationConfigMap = new HashMap<>();

                String key;
                String value;
                int name = UNDEFINED;
                while (keysIterator.hasNext()) {
                    key = keysIterator.next();
                    value = mediationJSONObject.getString(key);
                    if ("name".equals(key)) {
                        // A non-numeric name throws NumberFormatException, which the outer catch
                        // takes. That entry and all later ones are lost, while earlier entries are
                        // kept.
                        name = Integer.parseInt(value);
                    } else {
                        mediationConfigMap.put(key, value);
                    }
                }
                if (name != UNDEFINED) {
                    list.add(new Config(name, mediationConfigMap));
                }
            }
        } catch (Exception e) {

        }
        return list;
    }

    @NonNull
    private static Rnd convertJSONObjectToRnd(@NonNull final JSONObject jsonObject) {
        Rnd rnd;
        try {
            final int banner = jsonObject.getInt("banner");
            final int inter = jsonObject.getInt("interstitial");
            final int video = jsonObject.getInt("video");
            final int rewarded = jsonObject.getInt("rewardedVideo");
            final int interVideo = jsonObject.getInt("inter-video");
            rnd = new Rnd(banner, inter, video, rewarded, interVideo);
        } catch (Exception e) {
            rnd = new Rnd();
        }
        return rnd;
    }

    @NonNull
    private static InfoWaterfall convertJSONObjectToInfoWaterfall(@NonNull final JSONObject jsonObject) {
        InfoWaterfall infoWaterfall;
        try {
            final String banner = jsonObject.getString("banner");
            final String inter = jsonObject.getString("interstitial");
            final String video = jsonObject.getString("video");
            final String rewarded = jsonObject.getString("rewardedVideo");
            final String interVideo = jsonObject.getString("inter-video");
            infoWaterfall = new InfoWaterfall(banner, inter, video, rewarded, interVideo);
        } catch (Exception e) {
            infoWaterfall = new InfoWaterfall();
        }
        return infoWaterfall;
    }

    @NonNull
    private static MediationType convertBackendTypeToMediationType(@NonNull final String backendType) {
        MediationType type;
        switch (backendType) {
            case "1":
                type = MediationType.BANNER;
                break;
            case "2":
                type = MediationType.INTERSTITIAL;
                break;
            case "3":
                type = MediationType.VIDEO;
                break;
            case "4":
                type = MediationType.REWARDED_VIDEO;
                break;
            default:
                type = MediationType.UNKNOWN;
                break;
        }
        return type;
    }
}
