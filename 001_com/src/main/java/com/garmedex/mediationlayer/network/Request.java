/*
 * Builds the HTTP requests of the mediation layer and hands them to Network. These cover fetching
 * the waterfall configuration, re-parsing a stored one, and posting analytics events, errors and
 * ad placements. The two fetch methods return NetworkUtils.parseResponse's result and let
 * IOException propagate. The three post methods catch IOException and drop it, so their callers
 * get no signal when a post fails. AUTH is used both as an Authorization header value and as the
 * cipher key for the fetch.
 */
package com.garmedex.mediationlayer.network;

import android.app.Activity;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmedex.mediationlayer.GarmeDexMediation;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.analytics.AnalyticsUtils;
import com.garmedex.mediationlayer.mediationadapters.models.Mediations;
import com.garmedex.mediationlayer.utils.AesCipher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Request {
    /**
     * Error, service and placement endpoints are built from this base. The analytics endpoint is a
     * separate absolute address.
     */
    private static final String URL_BASE = "https://api.mediation.example/api";
    private static final String URL_ERROR = URL_BASE + "/waterfall-error-event";
    private static final String URL_SERVICE = URL_BASE + "/cmediation";
    private static final String URL_PLACEMENTS = URL_BASE + "/app-ad-placements";
    private static final String URL_ANALYTICS = URL_BASE + "/app-event";
    private static final String URL_ANALYTICS_AWS = "https://firehose.eu-west-1.amazonaws.com/";
    private static final String AUTH = "<AUTH_TOKEN>";

    private Request() {
    }

    @NonNull
    public static Mediations getMediations(@NonNull String body, @NonNull String appKey, @NonNull String storedMediationData, @NonNull Activity activity)
            throws IOException {

        List<Pair<String, String>> additionalHeader = new ArrayList<>();

        // The request body is encrypted with AUTH, and that ciphertext string's UTF-8 bytes are
        // Base64-encoded. NO_WRAP keeps line breaks out, since a newline would split the HTTP
        // header value.
        String encryptedAuth = Base64.encodeToString(AesCipher.encrypt(body, AUTH).getBytes("UTF-8"), Base64.NO_WRAP);

        additionalHeader.add(new Pair<>("Authorization", "mazinga " + encryptedAuth));
        additionalHeader.add(new Pair<>("SDK-version", GarmeDexMediation.getVersionCode()));
        // Device parameters go after the fixed Authorization and SDK-version headers.
        additionalHeader.addAll(AnalyticsUtils.INSTANCE.getDeviceRequestParams());


        // Get Mediations from internet if it was not stored in the previous session

        String response = (storedMediationData.isEmpty() ? AesCipher.decrypt(AUTH, Network.doGetRequest(URL_SERVICE, body, additionalHeader)) : storedMediationData);

        // A non-empty storedMediationData is parsed as is, while a network reply is first
        // decrypted with AUTH. Stored data must therefore already be plaintext JSON.
        return NetworkUtils.parseResponse(response, activity);
    }


    @NonNull
    public static Mediations getMediationsStored(@NonNull Activity activity) throws IOException {
        // Parses with the same function as a fresh fetch, so its side effects (analytics fields,
        // placements, re-storing the raw reply) happen again.
        String mediationData = Network.getStoredInfo(activity);
        return NetworkUtils.parseResponse(mediationData, activity);
    }


    // Analytics
    public static void postEvent(@NonNull String appKey,
                                 @NonNull MediationType mediationType,
                                 int provider,
                                 boolean testMode,
                                 @NonNull AnalyticsEvent event,
                                 @Nullable String revenue,
                                 @Nullable String bid,
                                 @Nullable String panelVersion,
                                 @Nullable String waterfallUid,
                                 @Nullable String tag,
                                 @NonNull List<Pair<String, String>> customData) {
        // AWS
        List<Pair<String, String>> list = new ArrayList<>();

        // Nullable arguments are added as they are, so a null waterfallUid, panelVersion or tag
        // still reaches Network as a pair with a null value.
        list.add(new Pair<>("waterfall_uid", waterfallUid));
        list.add(new Pair<>("panel_v", panelVersion));
        list.add(new Pair<>("type", convertMediationTypeToBackendType(mediationType)));
        list.add(new Pair<>("provider", String.valueOf(provider)));
        // Events are sent by their numeric type from getType, not by name.
        list.add(new Pair<>("event", String.valueOf(event.getType())));
        list.add(new Pair<>("tag", tag));
        // customData is appended after the fixed fields, so a key it repeats appears twice, fixed
        // value first.
        list.addAll(customData);

        try {
            // Only IOException is swallowed here; runtime exceptions from Network still propagate.
            Network.doPostAWS(URL_ANALYTICS_AWS, list);
        } catch (IOException ignored) {
        }
    }

    public static void postError(@NonNull String errors, @Nullable String sdkVersion, @Nullable String osVersion) {
        List<Pair<String, String>> header = new ArrayList<>();
        // Error and placement posts send AUTH directly as the Authorization value, not the
        // encrypted form built in getMediations.
        header.add(new Pair<>("Authorization", AUTH));

        List<Pair<String, String>> post = new ArrayList<>();
        post.add(new Pair<>("so", "ANDROID"));
        post.add(new Pair<>("SDK-version", sdkVersion));
        // For example, osVersion "13" gives "AND-13", and null gives "AND-null".
        post.add(new Pair<>("OS-version", "AND-" + osVersion));
        try {
            // The errors text goes in the argument slot that getMediations fills with the body;
            // postPlacements puts appKey there.
            Network.doPostRequest(URL_ERROR, errors, header, post);
        } catch (IOException ignored) {
        }
    }

    public static void postPlacements(@NonNull String appKey, @NonNull String placements, @Nullable String sdkVersion) {
        List<Pair<String, String>> header = new ArrayList<>();
        header.add(new Pair<>("Authorization", AUTH));

        List<Pair<String, String>> post = new ArrayList<>();
        post.add(new Pair<>("so", "ANDROID"));
        post.add(new Pair<>("SDK-version", sdkVersion));
        post.add(new Pair<>("ad_placements", placements));

        try {
            Network.doPostRequest(URL_PLACEMENTS, appKey, header, post);
        } catch (IOException ignored) {
        }
    }

    public static String getUrlBase() {
        return URL_BASE;
    }

    @NonNull
    public static String convertMediationTypeToBackendType(@NonNull MediationType mediationType) {
        // Every switch branch overwrites this initial "0".
        String backendType = "0";

        switch (mediationType) {
            case BANNER:
                backendType = "1";
                break;
            case INTERSTITIAL:
                backendType = "2";
                break;
            case VIDEO:
                backendType = "3";
                break;
            case REWARDED_VIDEO:
                backendType = "4";
                break;
            default:
                // For example, BANNER sends "1" and REWARDED_VIDEO sends "4". Any other type sends
                // the string form of MediationType.UNKNOWN instead of a numeric code.
                backendType = String.valueOf(MediationType.UNKNOWN);
                break;
        }

        return backendType;
    }
}
