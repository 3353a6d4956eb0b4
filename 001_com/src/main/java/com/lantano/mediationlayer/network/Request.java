/*
 * Public entry point of the network package. getMediations fetches and parses the mediation
 * configuration, and postEvent reports an ad event to the analytics endpoint. Both send AUTH as
 * the Authorization header and leave transport to Network. getMediations passes the reply to
 * NetworkUtils.parseResponse. convertMediationTypeToBackendType gives the numeric code the service
 * uses for each ad type.
 */
package com.lantano.mediationlayer.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.models.Mediations;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Request {

    /**
     * Both endpoints share this base, and Network adds the app ID or event path segment after it.
     */
    private static final String URL_BASE = "https://mediation.adservice.example/api";
    private static final String URL_SERVICE = URL_BASE + "/mediation";
    private static final String URL_ANALYTICS = URL_BASE + "/app-event";
    private static final String AUTH = "YOUR_AUTH_TOKEN";

    private Request() {
    }

    @NonNull
    public static Mediations getMediations(@NonNull final String appID,
                                           @NonNull final String sdkVersion,
                                           @NonNull final String mockJson) throws IOException {
        final List<Pair<String, String>> headerValues = new ArrayList<>();
        headerValues.add(new Pair<>("Authorization", AUTH));
        headerValues.add(new Pair<>("SDK-version", "AND-" + sdkVersion));
        // A non-empty mockJson is parsed directly and no request is made; only an empty one
        // triggers the GET to URL_SERVICE/appID. Network and parse failures reach the caller as
        // IOException.
        return NetworkUtils.parseResponse(mockJson.isEmpty() ? Network.doGetRequest(URL_SERVICE, appID, headerValues) : mockJson);
    }

    /**
     * Performs the POST on the calling thread and returns nothing; any IOException is swallowed,
     * so a failed report goes unnoticed by the caller.
     */
    public static void postEvent(@NonNull final String appID,
                                 @NonNull final MediationType type,
                                 final int provider,
                                 final boolean premium,
                                 @NonNull final AnalyticsEvent event,
                                 @Nullable final String user,
                                 @Nullable final String sdkVersion,
                                 @Nullable final String panelVersion,
                                 @Nullable final String waterfallId,
                                 @Nullable final String tag,
                                 @Nullable final String infoWaterfallId,
                                 @NonNull final List<Pair<String, String>> customParams) {
        final List<Pair<String, String>> headerValues = new ArrayList<>();
        headerValues.add(new Pair<>("Authorization", AUTH));

        final List<Pair<String, String>> postValues = new ArrayList<>();
        // The fixed fields go first and customParams are appended after them, so a custom pair
        // with the same key is sent as a second occurrence, not a replacement. A null sdkVersion
        // is sent as "AND-null" through string concatenation.
        postValues.add(new Pair<>("so", "ANDROID"));
        postValues.add(new Pair<>("type", convertMediationTypeToBackendType(type)));
        postValues.add(new Pair<>("provider", String.valueOf(provider)));
        postValues.add(new Pair<>("event", String.valueOf(event.getType())));
        postValues.add(new Pair<>("user", user));
        postValues.add(new Pair<>("type_premium", String.valueOf(premium)));
        postValues.add(new Pair<>("SDK-version", "AND-" + sdkVersion));
        postValues.add(new Pair<>("panel_v", panelVersion));
        postValues.add(new Pair<>("waterfall_uid", waterfallId));
        postValues.add(new Pair<>("tag", tag));
        postValues.add(new Pair<>("wn_4_dsp", infoWaterfallId));
        postValues.addAll(customParams);
        try {
            Network.doPostRequest(URL_ANALYTICS, appID, headerValues, postValues);
        } catch (IOException ignored) {
        }
    }

    @NonNull
    public static String convertMediationTypeToBackendType(@NonNull MediationType type) {
        final String result;
        switch (type) {
            case BANNER:
                result = "1";
                break;
            case INTERSTITIAL:
                result = "2";
                break;
            case VIDEO:
                result = "3";
                break;
            case REWARDED_VIDEO:
                result = "4";
                break;
            default:
                result = String.valueOf(MediationType.UNKNOWN);
                break;
        }
        return result;
    }
}
