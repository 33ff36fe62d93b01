/*
 * Sends one JSON body by HTTP POST and reads the whole reply body back as UTF-8 text, blocking the
 * caller until it is done.
 */
package com.selnedor.game.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A blocking JSON POST; call it off the UI thread.
 */
public class HttpPostJSONRequest {

    /**
     * Returns the body of a 200 reply, or null for any other reply or an I/O failure.
     */
    public static String execute(final String url, final String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                // The body goes out as UTF-8 bytes; closing the stream ends the request body
                // before the status is read.
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including 201 or 204, gives null without the body being
            // read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                final byte[] buf = new byte[4096];
                // The body is read in 4096-byte chunks until end of stream, so a reply of any
                // length is collected.
                for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        } catch (final IOException e) {
            return null;
        } finally {
            // Runs on every path, including the early null returns and the exceptions.
            if (conn != null) conn.disconnect();
        }
    }
}
