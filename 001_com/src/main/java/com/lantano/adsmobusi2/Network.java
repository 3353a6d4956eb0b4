package com.lantano.adsmobusi2;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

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

final class Network {
    private static final String URL_SERVICE_SSP = "https://rtb.adserver.example/ssp.php";
    private static final String URL_SERVICE_CROSS_CUSTOM = "https://mediation.adnetwork.example/api/campaign-get-assets";
    private static final String AUTH = "YOUR_AUTH_TOKEN";
    /**
     * Settings: system properties that point the two services elsewhere, by default the URLs above.
     */
    static final String SETTING_SSP = "lantano.ads.ssp.url";
    static final String SETTING_CROSS_CUSTOM = "lantano.ads.cross.url";

    private Network() {
    }

    /**
     * This method returns the response from the ad server
     *
     * @param adConfig configuration of the ad to request
     * @return AdInfo instance.
     * @throws IOException
     */
    @NonNull
    static AdInfo getAds(@NonNull final AdConfig adConfig) throws IOException {
        // Parameters are read before the mock check, so a config that fails here fails even in
        // mock mode.
        final List<Pair<String, String>> params = adConfig.get();
        if (isMock()) {
            return parseResponse(mockResponse());
        } else {
            // GENERAL configs go to the SSP endpoint; every other network type goes to the
            // cross/custom endpoint.
            final HttpURLConnection httpURLConnection =
                    openHttpURLConnectionPost((adConfig.getNetwork() == NetworkType.GENERAL) ? System.getProperty(SETTING_SSP, URL_SERVICE_SSP) : System.getProperty(SETTING_CROSS_CUSTOM, URL_SERVICE_CROSS_CUSTOM), params);
            // The connection is disconnected even when reading or parsing throws; the exception
            // propagates as IOException.
            try {
                return parseResponse(convertStreamToString(httpURLConnection.getInputStream()));
            } finally {
                closeHttpURLConnection(httpURLConnection);
            }
        }
    }

    /**
     * Send a pixel to the following URL.
     *
     * @param url String URL
     */
    static void sendPixel(@NonNull final String url) {
        HttpURLConnection httpURLConnection = null;
        try {
            // The connection is opened only to fire the request; the response body is never read.
            httpURLConnection = openHttpURLConnectionGet(url);
        } catch (Exception e) {
            //Failed pixels are ignored
        } finally {
            // Runs on success and failure alike; a null connection from a failed open is tolerated
            // by closeHttpURLConnection.
            closeHttpURLConnection(httpURLConnection);
        }
    }

    /**
     * Opens a {@link HttpURLConnection} using GET method
     *
     * @param serviceUrl URL
     * @return {@link HttpURLConnection} instance
     * @throws IOException
     */
    @NonNull
    private static HttpURLConnection openHttpURLConnectionGet(@NonNull final String serviceUrl) throws IOException {
        final URL url = new URL(serviceUrl);
        final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("GET");
        urlConnection.connect();
        // Reading the response code forces the request to actually be sent and waits for the
        // server's answer.
        urlConnection.getResponseCode();
        return urlConnection;
    }

    /**
     * Opens a {@link HttpURLConnection} using POST method
     *
     * @param serviceUrl URL
     * @param params     List of parameters to send through POST
     * @return {@link HttpURLConnection} instance
     * @throws IOException
     */
    @NonNull
    private static HttpURLConnection openHttpURLConnectionPost(@NonNull final String serviceUrl,
                                                               @NonNull final List<Pair<String, String>> params)
            throws IOException {
        final URL url = new URL(serviceUrl);
        final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoOutput(true);
        // Headers must be set before the output stream is requested, since that starts the
        // request.
        makeHeaders(urlConnection);
        final OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
        // The whole body is written as form-encoded text, and closing the writer sends it before
        // the response is read.
        out.write(convertPairToPostParamString(params));
        out.close();
        urlConnection.connect();
        // Blocks until the server answers so the caller can read the input stream right away.
        urlConnection.getResponseCode();
        return urlConnection;
    }

    /**
     * Close a {@link HttpURLConnection} safely
     */
    private static void closeHttpURLConnection(@Nullable final HttpURLConnection httpURLConnection) {
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }

    /**
     * Build headers for request
     *
     * @param urlConnection {@link HttpURLConnection}
     */
    private static void makeHeaders(@NonNull final HttpURLConnection urlConnection) {
        // Every POST carries the same fixed Authorization value.
        urlConnection.setRequestProperty("Authorization", AUTH);
    }

    /**
     * Converts a Pair<String,String> List to a single String as used by POST
     *
     * @param params Pair List
     * @return formatted String
     */
    @NonNull
    private static String convertPairToPostParamString(final List<Pair<String, String>> params) {
        final StringBuilder result = new StringBuilder();
        boolean first = true;

        // Keys and values are percent-encoded and joined with "&"; for example (a, "x y") and (b,
        // "1") give "a=x%20y&b=1". An empty list gives "".
        for (final Pair<String, String> pair : params) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(Uri.encode(pair.first));
            result.append("=");
            result.append(Uri.encode(pair.second));
        }
        return result.toString();
    }

    /**
     * To convert the InputStream to String we use the BufferedReader.readLine()
     * method. We iterate until the BufferedReader return null which means
     * there's no more data to read. Each line will appended to a StringBuilder
     * and returned as String.
     *
     * @param inputStream {@link InputStream}
     * @return String response
     * @throws IOException
     */
    @NonNull
    private static String convertStreamToString(@NonNull final InputStream inputStream) throws IOException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        final StringBuilder sb = new StringBuilder();
        String line;

        try {
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, gets a trailing newline, so line breaks in the
                // server's reply are kept.
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            // Wrapping keeps the method's contract of throwing only IOException; the stream is
            // still closed in finally.
            throw new IOException(e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                //Nothing to do
            }
        }
        return sb.toString();
    }

    /**
     * This method parses a String that contains a Data Response in proper Json format.
     *
     * @param response String Data response
     * @return {@link AdInfo} instance.
     * @throws IOException
     */
    @NonNull
    private static AdInfo parseResponse(@NonNull final String response) throws IOException {
        try {
            final JSONObject responseJSONObject = new JSONObject(response);
            final AdInfo adInfo;
            // Only status "ok", in any letter case, is treated as a fill; any other status yields
            // an empty AdInfo.
            if (responseJSONObject.getString("status").equalsIgnoreCase("ok")) {

                // The fields pixel, format and html are required; if any is missing, the catch
                // below turns it into an IOException.
                final JSONArray pixelsJSONArray = responseJSONObject.getJSONArray("pixel");
                final String[] pixels = new String[pixelsJSONArray.length()];
                for (int i = 0; i < pixelsJSONArray.length(); i++) {
                    pixels[i] = pixelsJSONArray.getString(i);
                }

                adInfo = new AdInfo.Builder()
                        .type(convertBackendAdTypeToAdType(responseJSONObject.getInt("format")))
                        .html(responseJSONObject.getString("html"))
                        .pixels(pixels)
                        .build();
            } else {
                AdsLogger.INSTANCE.d(StringsConstants.ERROR.NO_FILL + " " + responseJSONObject.getString("code"));
                // A built AdInfo with no content represents no fill, which callers detect through
                // isLoaded().
                adInfo = new AdInfo.Builder().build();
            }
            return adInfo;
        } catch (Exception e) {
            AdsLogger.INSTANCE.d(StringsConstants.ERROR.PARSING_JSON);
            throw new IOException(e);
        }
    }

    /**
     * Convert the Backend Int type to AdType enum type.
     *
     * @return {@link AdType}
     */
    @NonNull
    private static AdType convertBackendAdTypeToAdType(int formatResponse) {
        // Backend formats count from 1 and map to AdType in declaration order, so format 1 is the
        // first constant. A value of 0 or beyond the enum size throws
        // ArrayIndexOutOfBoundsException.
        return AdType.values()[formatResponse - 1];
    }

    /**
     * In case you need to mock use your response.fixture
     *
     * @return boolean
     */
    private static boolean isMock() {
        // Always returns false, so every request goes to the network.
        return false;
    }

    /**
     * Return String data Response from your local file response.fixture
     *
     * @return mockedResponse
     */
    @NonNull
    private static String mockResponse() {
        BufferedReader reader = null;
        try {
            // Loaded from the classpath; if the resource is absent, the returned stream is null
            // and the reader fails on first use.
            final InputStream is = Network.class.getClassLoader().getResourceAsStream("res/raw/response.fixture");
            reader = new BufferedReader(new InputStreamReader(is));
            final StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, unlike convertStreamToString.
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            throw new IllegalStateException("Missing assets/response.fixture");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //Nothing to do
                }
            }
        }
    }
}
