/*
 * Performs a blocking HTTP GET and hands back the reply body as one string. getHttpResponce
 * prefixes AppConfig.HOST_URL to an action path and delegates to getHttpResponceFullUrl. Any
 * connection, status or read failure is thrown to the caller rather than turned into a value.
 */
package com.fenlenor.kapishgroup.jsonparser;

import com.fenlenor.kapishgroup.apphelper.AppConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a GET request and returns the reply body as text.
 */
public class JSONParser {

    public JSONParser() {
    }

    // Sends AppConfig.HOST_URL + "<action>&k=v..."
    public String getHttpResponce(String pathAfterHost) throws Exception {
        return getHttpResponceFullUrl(AppConfig.HOST_URL + pathAfterHost);
    }

    public String getHttpResponceFullUrl(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("GET");
            // The connect wait is capped at 15 s and each read at 30 s, so a silent server ends in
            // a timeout exception instead of hanging the calling thread.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets a newline appended to keep
                // multi-line bodies intact.
                sb.append(line).append("\n");
            }
            reader.close();
            // trim drops the newline added after the last line, so a one-line body "{}" comes back
            // as "{}".
            return sb.toString().trim();
        } finally {
            // Runs whether reading succeeded or threw, so the connection is released on both
            // paths.
            conn.disconnect();
        }
    }
}
