/*
 * Sends the HTTP calls to the mediation backend. Both requests build the URL as base, slash and
 * the percent-encoded service segment, then apply each header pair, and disconnect in finally once
 * a connection exists. Any failure, including a non-200 GET status, leaves as a bare IOException,
 * so callers learn only that the call failed. GET replies are read as UTF-8 text. POST bodies are
 * form-encoded from pairs, and the reply body is not read.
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
     *  Set the headers of the request
     */
    private static void makeHeaders(
            @NonNull HttpURLConnection httpURLConnection,
            @NonNull List<Pair<String, String>> headers
    ) {
        for(Pair<String, String> pairHeader : headers) {
            // setRequestProperty replaces any earlier value for the same key, so if the list holds
            // duplicate names the last pair wins.
            httpURLConnection.setRequestProperty(pairHeader.first, pairHeader.second);
        }
    }

    /**
     * GET request
     */
    @NonNull
    static String doGetRequest(
            @NonNull String urlString,
            @NonNull String service,
            @NonNull List<Pair<String, String>> headers
    ) throws IOException {

        HttpURLConnection httpURLConnection = null;

        try {
            // Uri.encode also escapes slashes, so the service stays a single path segment; for
            // example service "a b" under base B gives B/a%20b.
            URL url = new URL(urlString + "/" + Uri.encode(service));
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            makeHeaders(httpURLConnection, headers);
            httpURLConnection.connect();

            int response = httpURLConnection.getResponseCode();

            // Only 200 counts as success; other 2xx codes such as 204 also end in IOException.
            if(response == HttpURLConnection.HTTP_OK) {
                InputStream input = httpURLConnection.getInputStream();
                return convertStreamToString(input);
            } else {
                throw new IOException();
            }

        } catch (Exception e) {
            // This also catches the IOException thrown just above, as well as any URL or cast
            // error, and replaces each with an IOException that has no message.
            throw new IOException();
        } finally {
            if(httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     *  POST request
     */
    static void doPostRequest(
            @NonNull String urlString,
            @NonNull String service,
            @NonNull List<Pair<String, String>> headers,
            @NonNull List<Pair<String, String>> params
    ) throws IOException {

        HttpURLConnection httpURLConnection = null;

        try {
            URL url = new URL(urlString + "/" + Uri.encode(service));

            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);

            //Making POST request with header
            makeHeaders(httpURLConnection, headers);

            //Send the POST request with body
            OutputStreamWriter streamWriter = new OutputStreamWriter(
                    httpURLConnection.getOutputStream());
            // Writing and closing the writer sends the body before the status is read; pairs
            // ("so","ANDROID") and ("type","2") are sent as so=ANDROID&type=2.
            streamWriter.write(convertPairToPostParamString(params));
            streamWriter.close();

            httpURLConnection.connect();
            // Reading the status makes the exchange complete; the value is not used, so any reply
            // code returns normally.
            httpURLConnection.getResponseCode();

        } catch (Exception e) {
            throw new IOException();
        } finally {
            if(httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     *  Convert the pair list into a post query param string
     */
    @NonNull
    private static String convertPairToPostParamString(
            @NonNull List<Pair<String, String>> params) {

        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Pair<String, String> pair : params) {
            // The flag puts an ampersand only between pairs; an empty list yields an empty string.
            if (first)
                first = false;
            else
                result.append("&");
            result.append(Uri.encode(pair.first))
                    .append("=")
                    .append(Uri.encode(pair.second));
        }

        return result.toString();
    }

    /**
     * Converts an input stream to a string.
     */
    @NonNull
    private static String convertStreamToString(
            @NonNull InputStream inputStream) throws IOException {

        BufferedReader readBuffer = new BufferedReader(
                new InputStreamReader(inputStream, "UTF-8"));

        StringBuilder responseStrBuilder = new StringBuilder();

        try {
            String streamRead = null;
            while ((streamRead = readBuffer.readLine()) != null) {
                // readLine drops line terminators, so each line gets a newline back, including the
                // last one; "a\r\nb" comes out as "a\nb\n".
                responseStrBuilder.append(streamRead).append("\n");
            }
        } catch (IOException e) {
            throw new IOException();
        } finally {
            // The stream is closed on success and on failure alike; an error while closing is
            // ignored so it cannot replace the result.
            try{ inputStream.close(); } catch (IOException ignored) {
            }
        }

        return responseStrBuilder.toString();
    }

}
