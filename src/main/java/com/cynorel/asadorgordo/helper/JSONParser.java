/*
 * Downloads a URL and turns its body into a JSONObject, folding every failure into a null result
 * so callers need only one check.
 */
package com.cynorel.asadorgordo.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Fetches the URL with an HTTP GET and parses the body as a JSON object. Gives null when there
     * is no answer, the status is not 200 or the body is not a JSON object; callers report that
     * as a connection failure.
     */
    public JSONObject getJSONFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            // readLine drops line ends, so each one is put back as a newline; an object spread
            // over several lines still parses.
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
            return new JSONObject(body.toString());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early returns, so the connection is always
            // released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
