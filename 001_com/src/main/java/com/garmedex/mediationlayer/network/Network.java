/*
 * Static HTTP helpers for the mediation layer: a GET that returns the response body, a POST that
 * writes key/value pairs, and a POST of one record to an AWS Firehose stream. For the Firehose
 * post, the keys, stream name, version and region come from the JSON held in dataString. GET and
 * form POST build the address as base URL, a slash and the encoded path. Every failure inside a
 * request is rethrown as a new IOException without the cause, and each request closes its input
 * stream and disconnects in finally.
 */
package com.garmedex.mediationlayer.network;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.utils.MediationSharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

final class Network {

    private Network(){

    }

    /**
     * Shared JSON configuration for doPostAWS. setDataString must supply it first, since a missing
     * or unparsable value makes every signed post fail with IOException.
     */
    private static String dataString = "";
    public static void setDataString(String data){
        dataString = data;
    }

    /**
     * Each pair becomes one request property; a later pair with the same name replaces the earlier
     * value.
     */
    private static void makeHeaders(@NonNull final HttpURLConnection connection,
                                    @NonNull final List<Pair<String, String>> headers) {
        for(final Pair<String, String> header : headers) {
            connection.setRequestProperty(header.first, header.second);
        }
    }

    private static void makeHeaders(@NonNull HttpURLConnection connection, @NonNull Map<String, String> maps) {
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }


    @NonNull
    static String doGetRequest(
            @NonNull final String urlString,
            @NonNull final String baseUrlPath,
            @NonNull final List<Pair<String, String>> headers
    ) throws IOException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) (new URL(urlString + "/" + Uri.encode(baseUrlPath))).openConnection();
            connection.setRequestMethod("GET");
            makeHeaders(connection, headers);
            connection.connect();

            // Any status other than 200 is an error, including other 2xx codes such as 204.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException();
            }
            return convertStreamToString(connection.getInputStream());
        } catch (final Exception e) {
            throw new IOException();
        } finally {
            if (connection != null) {
                // A failed request has no input stream; the connection is disconnected anyway.
                try {
                    connection.getInputStream().close();
                } catch (IOException ignored) {
                }
                connection.disconnect();
            }
        }
    }

    static void doPostRequest(
            @NonNull final String urlString,
            @NonNull final String baseUrlPath,
            @NonNull final List<Pair<String, String>> headers,
            @NonNull final List<Pair<String, String>> params
    ) throws IOException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) (new URL(urlString + "/" + Uri.encode(baseUrlPath))).openConnection();
            connection.setRequestMethod("POST");
            makeHeaders(connection, headers);
            // getOutputStream connects implicitly, so the body is written before connect(), which
            // then has no further effect.
            final OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
            out.write(convertPairToPostParamString(params));
            out.close();
            connection.connect();
            // The status is read but not checked. getInputStream throws for statuses of 400 and
            // above, which turns them into IOException, and the body is never read.
            connection.getResponseCode();
            connection.getInputStream();
        } catch (final Exception e) {
            throw new IOException();
        } finally {
            if (connection != null) {
                // A failed request has no input stream; the connection is disconnected anyway.
                try {
                    connection.getInputStream().close();
                } catch (IOException ignored) {
                }
                connection.disconnect();
            }
        }
    }

    static void doPostAWS (
            @NonNull final String urlString,
            @NonNull final List<Pair<String, String>> params
    ) throws IOException {
        HttpURLConnection connection = null;
        try {
            // Each field is parsed from dataString anew: credentials.key, credentials.secret,
            // DeliveryStreamName, version and region. Any missing field throws and ends as
            // IOException.
            String accessKeyId = new JSONObject(dataString).getJSONObject("credentials").getString("key");
            String secretAccessKey = new JSONObject(dataString).getJSONObject("credentials").getString("secret");
            // The record data is the params as a JSON object, UTF-8 encoded and Base64 without
            // line breaks. For example, ('a','b c') gives {"a":"b%20c"} plus a newline before
            // encoding.
            String dataEncoded =  Base64.encodeToString(convertPairToPostJSON(params).getBytes("UTF-8"), Base64.NO_WRAP);

            String jsonPayload = "{\"DeliveryStreamName\": \"[STREAM]\",\"Record\": {\"Data\": \"[DATA]\"}}"
                    .replace("[STREAM]", new JSONObject(dataString).getString("DeliveryStreamName"))
                    .replace("[DATA]", dataEncoded);

            // TreeMap keeps the lower-cased header names sorted, which is the form handed to
            // AWSV4Auth for signing.
            TreeMap<String, String> awsHeaders = new TreeMap<String, String>();

            String amzTarget = "Firehose_[VERSION].PutRecord".replace("[VERSION]",new JSONObject(dataString).getString("version"));

            awsHeaders.put("X-Amz-Target".toLowerCase(), amzTarget);
            awsHeaders.put("Content-Type".toLowerCase(), "application/x-amz-json-1.1");
            awsHeaders.put("host".toLowerCase(), "firehose.eu-west-1.amazonaws.com");

            AWSV4Auth awsV4Auth = new AWSV4Auth.Builder(accessKeyId, secretAccessKey).regionName(new JSONObject(dataString).getString("region")).serviceName("firehose")
                    .httpMethodName("POST").canonicalURI("/").queryParametes(null).awsHeaders(awsHeaders).payload(jsonPayload).build();

            // Content-Type and X-Amz-Target are added again under their usual casing after
            // signing; the map from getHeaders is what goes on the request.
            Map<String, String> signedHeaders = awsV4Auth.getHeaders();
            signedHeaders.put("Content-Type", "application/x-amz-json-1.1");
            signedHeaders.put("X-Amz-Target", amzTarget);

            connection = (HttpURLConnection) (new URL(urlString)).openConnection();
            connection.setRequestMethod("POST");
            makeHeaders(connection, signedHeaders);
            final OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
            out.write(jsonPayload);
            out.close();
            connection.connect();
            connection.getResponseCode();
            connection.getInputStream();
        } catch (final Exception e) {
            // On failure, any error body is closed before the bare IOException is thrown.
            final InputStream errorStream = connection != null ? connection.getErrorStream() : null;
            if (errorStream != null) {
                errorStream.close();
            }
            throw new IOException();
        } finally {
            if (connection != null) {
                // A failed request has no input stream; the connection is disconnected anyway.
                try {
                    connection.getInputStream().close();
                } catch (IOException ignored) {
                }
                connection.disconnect();
            }
        }
    }

    @NonNull
    private static String convertPairToPostParamString(@NonNull final List<Pair<String, String>> params) {
        final StringBuilder postString = new StringBuilder();
        boolean first = true;
        for (final Pair<String, String> keyValuePair : params) {
            if (first){
                first = false;
            } else {
                postString.append(",");
            }
            postString.append("\"").append(Uri.encode(keyValuePair.first)).append("\"");
            postString.append(":");
            postString.append("\"").append(Uri.encode(keyValuePair.second)).append("\"");
        }
        postString.append("\n");
        return postString.toString();
    }

    @NonNull
    private static String convertPairToPostJSON(@NonNull final List<Pair<String, String>> params) {
        Map<String,String> jsonData = new HashMap<String, String>();
        for (final Pair<String, String> keyValuePair : params) {
            jsonData.put(Uri.encode(keyValuePair.first), Uri.encode(keyValuePair.second));
        }
        return new JSONObject(jsonData).toString() + "\n";
    }

    @NonNull
    private static String convertStreamToString(@NonNull final InputStream inputStream) throws IOException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        final StringBuilder result = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line).append("\n");
            }
        } catch (final IOException exception) {
            throw new IOException();
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return result.toString();
    }

    /**
     * Returns whatever MediationSharedPreferences has stored for this activity.
     */
    public static String getStoredInfo(final @NonNull Activity activity) {
        return MediationSharedPreferences.loadStoredInfo(activity);
    }
}
