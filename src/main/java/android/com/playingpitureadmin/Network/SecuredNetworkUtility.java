/*
 * Sends one JSON body as an HTTP POST and returns the whole reply as UTF-8 text. The single static
 * method keeps no shared state, so calls from separate background tasks do not interfere. The
 * connection is disconnected in every case, whether the call returns or throws.
 */
package android.com.playingpitureadmin.Network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class SecuredNetworkUtility {

    /**
     * POSTs the JSON body to url and returns the reply body. Any failure, an HTTP error included,
     * throws; the callers then treat the request as failed.
     */
    public static String sendPostData(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Connecting and reading each wait at most 15000 ms before a timeout exception is
            // thrown.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Reads in 4096-byte chunks until read returns -1 at end of stream, so a reply of
                // any length is collected.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            }
            // Decoding once, after all bytes are gathered, keeps intact any multi-byte character
            // that is split across two chunks.
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
