/*
 * Fetches one ad description over HTTP and fires tracking pixels. getAds turns the AdConfig's
 * key/value pairs into a form-encoded POST body and picks one of two endpoints by the config's
 * network type. It then reads the whole reply as text and parses the JSON into an AdInfo.
 * sendPixel issues a GET and discards the response. Every member is static and the class holds no
 * state beyond its constants, so calls need no set-up or ordering.
 */
package com.garmedex.mediationlayer.cc;

import android.net.Uri;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmedex.mediationlayer.MediationType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network clients.
 */
final class Network {

    // URLs and keys
    private static final String URL_SERVICE_SSP = "https://rtb-lb1.dsp.example/ssp.php?origin=med";
    private static final String URL_SERVICE_CROSS_CUSTOM = "https://preprod.crosspromo.example/api/campaign-get-assets";
    /**
     * Sent as the Authorization header, but only by the POST path; pixel GETs carry no header.
     */
    @NonNull
    private static final String AUTH = "YOUR_AUTH_TOKEN";

    /**
     * Not instantiable; all entry points are static.
     */
    private Network() {
        // Empty
    }

    /**
     * Get the ads.
     *
     * @return The ads set in the response
     * @throws IOException In case of failure
     */
    @NonNull
    static AdInfo getAds(@NonNull AdConfig adConfig) throws IOException {

        AdInfo info;
        List<Pair<String, String>> data = adConfig.get();
        // When isMock returns true, the endpoint is skipped and a bundled resource is parsed
        // instead, so no network is touched.
        if (isMock()) {
            info = parseResponse(mockResponse());
        }
        else {
            HttpURLConnection connection;
            // Only NetworkType.GENERAL goes to the first URL; every other network type falls
            // through to the second.
            connection =
                openHttpURLConnectionPost(adConfig.getNetwork() == NetworkType.GENERAL ? URL_SERVICE_SSP :
                                          URL_SERVICE_CROSS_CUSTOM, data);
            // The body is read before the connection is closed, which happens even if parsing
            // throws.
            try {
                // A JSON or content problem in the body reaches the caller as an IOException
                // thrown by parseResponse. An HTTP error status also ends here, because
                // getInputStream throws IOException for statuses of 400 and above.
                info = parseResponse(convertStreamToString(connection.getInputStream()));
            } finally {
                closeHttpURLConnection(connection);
            }
        }
        return info;
    }

    /**
     * Send a pixel.
     *
     * @param url The pixel URL to request
     */
    static void sendPixel(@NonNull final String url) {
        // Stays null if the URL is malformed or opening fails, and closeHttpURLConnection
        // tolerates null, so the finally block runs in every case.
        HttpURLConnection connection = null;
        try {
            // The returned connection is only used to be closed; the request has already completed
            // inside openHttpURLConnectionGet.
            connection = openHttpURLConnectionGet(url);
        }
        catch (Exception e) {
            // Pixel failures are ignored
        }
        finally {
            closeHttpURLConnection(connection);
        }
    }

    /**
     * Calling getResponseCode forces the request to be sent and the status line to be read before
     * the caller disconnects. The code itself is not checked.
     */
    @NonNull
    private static HttpURLConnection openHttpURLConnectionGet(@NonNull final String url)
        throws IOException {
        final HttpURLConnection connection;
        final URL realUrl = new URL(url);
        connection = (HttpURLConnection) realUrl.openConnection();
        connection.setRequestMethod("GET");
        connection.connect();
        connection.getResponseCode();
        return connection;
    }

    @NonNull
    private static HttpURLConnection openHttpURLConnectionPost(@NonNull final String url,
                                                               @NonNull
                                                               final List<Pair<String, String>> data)
        throws IOException {
        final HttpURLConnection connection;
        final URL realUrl = new URL(url);
        connection = (HttpURLConnection) realUrl.openConnection();
        connection.setRequestMethod("POST");
        // Request properties must be set before getOutputStream, which connects the request;
        // setting them afterwards would throw IllegalStateException.
        makeHeaders(connection);
        final OutputStreamWriter outputStreamWriter;
        outputStreamWriter = new OutputStreamWriter(connection.getOutputStream());
        // The encoded body is pure ASCII after Uri.encode, so the writer's default charset does
        // not change the bytes. Closing the writer ends the body.
        outputStreamWriter.write(convertPairToPostParamString(data));
        outputStreamWriter.close();
        connection.connect();
        // The status is read but not inspected here; getAds relies on getInputStream to fail for
        // error statuses.
        connection.getResponseCode();
        return connection;
    }

    private static void closeHttpURLConnection(@Nullable final HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    // headers
    private static void makeHeaders(@NonNull final HttpURLConnection connection) {
        // Auth
        connection.setRequestProperty("Authorization", AUTH);
    }

    // data is a list of key / value pairs
    @NonNull
    private static String convertPairToPostParamString(final List<Pair<String, String>> data) {
        // Example: [("a","1"), ("b","x y")] becomes "a=1&b=x%20y". An empty list yields "". Both
        // key and value are percent-encoded, so '&' or '=' inside a value cannot split a pair.
        final StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;
        for (final Pair<String, String> pair : data) {
            if (first) {
                first = false;
            }
            else {
                stringBuilder.append("&");
            }
            stringBuilder.append(Uri.encode(pair.first));
            stringBuilder.append("=");
            stringBuilder.append(Uri.encode(pair.second));
        }
        return stringBuilder.toString();
    }

    @NonNull
    private static String convertStreamToString(@NonNull final InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            // Every line, including the last, gets "\n" appended, so line endings are normalised
            // and the result ends with a newline unless the body was empty.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        }
        catch (IOException e) {
            throw new IOException(e);
        }
        finally {
            // The stream is closed even when reading fails; a failure while closing is swallowed
            // so it cannot hide the read result or the original error.
            try {
                is.close();
            }
            catch (IOException e) {
            }
        }
        return sb.toString();
    }

    @NonNull
    private static AdInfo parseResponse(@NonNull String data) throws IOException {
        try {
            JSONObject response = new JSONObject(data);
            // A missing "status" makes getString throw, which is caught below and rethrown as
            // IOException.
            String status = response.getString("status");

            // The check ignores case, so "OK" and "ok" both count as a fill.
            if (status.equalsIgnoreCase("ok")) {
                // On a fill, "pixel" is required; an absent array or a non-string entry throws and
                // becomes IOException.
                JSONArray pixelsJSONArray = response.getJSONArray("pixel");
                String pixels[] = new String[pixelsJSONArray.length()];
                for (int i = 0; i < pixelsJSONArray.length(); i++) {
                    pixels[i] = pixelsJSONArray.getString(i);
                }

                // "format" is read with getString and is mandatory. The other fields go through
                // the Utils helpers.
                return new AdInfo.Builder()
                    .type(convertBackendAdTypeToAdType(response.getString("format")))
                    .html(Utils.getJSONStringValue(response, "html"))
                    .endCard(Utils.getJSONStringValue(response, "endcard"))
                    .tag(Utils.getJSONStringValue(response, "tag"))
                    .pixels(pixels)
                    .networkType(NetworkType.fromInteger(Utils.getJSONIntValue(response, "idn")))
                    .bid(Utils.getJSONFloatValue(response, "bid"))
                    .expireDate("TODO")
                    .build();
            }
            // A no-fill returns an empty AdInfo instead of throwing, but a missing "code" still
            // makes getString throw and turns the no-fill into an IOException.
            AdsLogger.INSTANCE.d("No fill " + response.getString("code"));
            return new AdInfo.Builder().build();
        }
        catch (Exception ex) {
            // Every failure, JSONException included, is logged once and converted, so callers of
            // getAds only ever see IOException.
            AdsLogger.INSTANCE.d("Bad response");
            throw new IOException(ex);
        }
    }

    @NonNull
    private static MediationType convertBackendAdTypeToAdType(String adTypeString) {
        // Matching is exact and case-sensitive; any other string, for example "Banner", maps to
        // UNKNOWN.
        switch (adTypeString) {
            case "interstitial":
                return MediationType.INTERSTITIAL;
            case "rewarded_video":
                return MediationType.REWARDED_VIDEO;
            case "banner":
                return MediationType.BANNER;
            default:
                return MediationType.UNKNOWN;
        }
    }

    private static boolean isMock() {
        return false;
    }

    @NonNull
    private static String mockResponse() {
        // Unlike convertStreamToString, this joins lines with no separator.
        BufferedReader reader = null;
        try {
            ClassLoader cLoader = Network.class.getClassLoader();
            InputStream inputStream = cLoader.getResourceAsStream("res/raw/responsevast.fixture");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder buf = new StringBuilder();
            String str;

            while ((str = reader.readLine()) != null) {
                buf.append(str);
            }
            return buf.toString();
        }
        catch (IOException e) {
            // A read failure becomes an unchecked exception, so the mock path never throws
            // IOException.
            throw new IllegalStateException("Missing assets/response.fixture");
        }
        finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            }
            catch (IOException ignored) {
                // Ignored
            }
        }
    }
}
