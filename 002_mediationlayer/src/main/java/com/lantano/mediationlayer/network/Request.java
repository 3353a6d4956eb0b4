/*
 * Builds the two backend calls on top of Network. getMediations sends a GET to the mediation
 * endpoint, or uses a non-empty mockResponse in its place, and hands the text to
 * NetworkUtils.parseResponse. postEvent form-encodes one analytics event and sends it, dropping
 * any network error. The base URL is read from a system property on every call, falling back to
 * the built-in default.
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

    private static final String URL_BASE = "https://ads-backend.example/api";
    /**
     * Setting: the system property that points the backend elsewhere, by default URL_BASE.
     */
    public static final String SETTING_URL_BASE = "lantano.mediation.url";
    private static final String AUTH = "YOUR_AUTH_TOKEN";

    private Request() { }

    @NonNull
    public static Mediations getMediations(@NonNull String appToken,
                                           @NonNull String sdkVersion, @NonNull String mockResponse
    ) throws IOException {
        List<Pair<String, String>> headers = new ArrayList<>();
        // Each request carries the same Authorization header; the app token travels as the last
        // path segment, not as a header.
        headers.add(new Pair<>("Authorization", AUTH));
        headers.add(new Pair<>("SDK-version", "AND-" + sdkVersion));

        // An empty mockResponse means a real request to base/mediation/<encoded token>; any other
        // value is parsed as if the backend had sent it.
        final String response = mockResponse.isEmpty() ? Network.doGetRequest(urlBase() + "/mediation", appToken,
                headers) : mockResponse;

        return NetworkUtils.parseResponse(response);
    }

    public static void postEvent(@NonNull String appToken, @NonNull MediationType type, int name,
                                 boolean premium, @NonNull AnalyticsEvent event,
                                 @Nullable String user, @Nullable String sdkVersion,
                                 @Nullable String panelVersion, @Nullable String waterfallId,
                                 @Nullable String tag, @Nullable String infoWaterfallId,
                                 @NonNull List<Pair<String, String>> customParams) {

        List<Pair<String, String>> headers = new ArrayList<>();
        headers.add(new Pair<>("Authorization", AUTH));

        List<Pair<String, String>> body = new ArrayList<>();
        body.add(new Pair<>("so", "ANDROID"));
        body.add(new Pair<>("type", convertMediationTypeToBackendType(type)));
        body.add(new Pair<>("provider", String.valueOf(name)));
        body.add(new Pair<>("event", String.valueOf(event.getType())));
        body.add(new Pair<>("user", user));
        body.add(new Pair<>("type_premium", String.valueOf(premium)));
        // String concatenation turns a null sdkVersion into AND-null.
        body.add(new Pair<>("SDK-version", "AND-" + sdkVersion));
        body.add(new Pair<>("panel_v", panelVersion));
        body.add(new Pair<>("waterfall_uid", waterfallId));
        body.add(new Pair<>("tag", tag));
        body.add(new Pair<>("wn_4_dsp", infoWaterfallId));
        // Custom pairs go after the fixed fields, so a custom key equal to a fixed one is sent
        // twice rather than replaced.
        body.addAll(customParams);

        try {
            // Failures are swallowed, so postEvent never throws and the caller cannot tell whether
            // the event arrived.
            Network.doPostRequest(urlBase() + "/app-event", appToken, headers, body);
        } catch (IOException ignored) { }
    }

    @NonNull
    private static String urlBase() {
        // The property is read on each call, so setting it later redirects the calls that follow.
        return System.getProperty(SETTING_URL_BASE, URL_BASE);
    }

    /**
     * Convert the mediation type to the correct string type for the backend
     */
    @NonNull
    public static String convertMediationTypeToBackendType(@NonNull MediationType type) {
        final String typeBackendString;
        switch (type) {
            case BANNER:
                typeBackendString = "1";
                break;
            case INTERSTITIAL:
                typeBackendString = "2";
                break;
            case VIDEO:
                typeBackendString = "3";
                break;
            case REWARDED_VIDEO:
                typeBackendString = "4";
                break;
            default:
                // Any other type, including UNKNOWN itself, is sent as the string form of
                // MediationType.UNKNOWN.
                typeBackendString = String.valueOf(MediationType.UNKNOWN);
                break;
        }

        return typeBackendString;
    }
}
