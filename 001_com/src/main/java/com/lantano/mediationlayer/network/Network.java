/*
 * Sends the package's HTTP requests: a GET whose response body is returned as text, and a POST of
 * form-encoded pairs whose reply is ignored. Both append the URL-encoded final path segment to a
 * base URL and copy the header pairs onto the connection. Both turn any failure into a plain
 * IOException and disconnect on every path. The GET body is read by convertStreamToString, and the
 * POST body is built by convertPairToPostParamString.
 */
package com.lantano.mediationlayer.network;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

final class Network {

    private Network() {
    }

    /**
     * Headers are applied in list order, and setRequestProperty replaces an earlier value for the
     * same name, so a later duplicate wins.
     */
    private static void makeHeaders(@NonNull HttpURLConnection urlConnection,
                             @NonNull List<Pair<String, String>> headerValues) {
        for (final Pair<String, String> pair : headerValues) {
            urlConnection.setRequestProperty(pair.first, pair.second);
        }
    }

    @NonNull
    static String doGetRequest(@NonNull final String urlString,
                               @NonNull final String appID,
                               @NonNull final List<Pair<String, String>> headers) throws IOException {
        HttpURLConnection urlConnection = null;
        try {
            //Connect
            final URL url = new URL(urlString + "/" + Uri.encode(appID));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            makeHeaders(urlConnection, headers);
            urlConnection.connect();

            //Read
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return convertStreamToString(urlConnection.getInputStream());
            }
            throw new IOException();
        } catch (Exception e) {
            throw new IOException();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    static void doPostRequest(@NonNull final String urlString,
                              @NonNull final String event,
                              @NonNull final List<Pair<String, String>> headers,
                              @NonNull final List<Pair<String, String>> params) throws IOException {
        HttpURLConnection urlConnection = null;
        try {
            //Connect
            final URL url = new URL(urlString + "/" + Uri.encode(event));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            makeHeaders(urlConnection, headers);

            //Write params
            final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
            outputStreamWriter.write(convertPairToPostParamString(params));
            outputStreamWriter.close();

            //Read
            urlConnection.connect();
            // Reading the response code waits for the server's answer, but the value is not
            // checked, so any status completes without error.
            urlConnection.getResponseCode();
        } catch (Exception e) {
            throw new IOException();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    @NonNull
    private static String convertPairToPostParamString(@NonNull final List<Pair<String, String>> params) {
        final StringBuilder result = new StringBuilder();
        boolean first = true;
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

    @NonNull
    private static String convertStreamToString(@NonNull final InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            throw new IOException();
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return sb.toString();
    }
}
