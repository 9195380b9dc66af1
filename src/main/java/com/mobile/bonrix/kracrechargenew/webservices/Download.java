package com.mobile.bonrix.kracrechargenew.webservices;

import com.mobile.bonrix.kracrechargenew.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Download {

    /**
     * Reads the reply of a GET on the given URL. Nothing back (no connection, an error status)
     * gives "", which the callers check for.
     */
    public static String getText(String url) {
        HttpURLConnection urlConnection = null;
        StringBuilder buffer = new StringBuilder();
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line).append("\n");
            }
            reader.close();
        } catch (IOException e) {
            Log.e("Download", "getText :  " + e);
            return "";
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return buffer.toString().trim();
    }
}
