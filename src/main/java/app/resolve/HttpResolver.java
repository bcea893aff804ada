package app.resolve;

import app.serial.ByteTransform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The app's transport to its servers: resolves http and https URLs. A request's bytes are posted
 * to the URL (under the uuid of the safe that asks, or as a post under a name), and the body of
 * the answer is the answer; a GET of the URL lists the server's entries as "uuid;name" lines. An
 * answer that does not come, or not with 200, is null.
 */
public class HttpResolver extends ResolverRegistry {
    private static final int TIMEOUT = 20000;

    @Override
    protected Provider resolve(String name) {
        if (name == null || !(name.startsWith("http://") || name.startsWith("https://")))
            return null;
        final String base = name.endsWith("/") ? name : name + "/";
        return new BaseResolver<HttpResolver>() {
            @Override
            public String getName() {
                return base;
            }

            @Override
            public UuidEntry[] listEntries() throws IOException {
                HttpURLConnection c = connect(base);
                try {
                    if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
                        throw new IOException(base + ": " + c.getResponseCode());
                    return UuidEntry.readEntries(new LineNumberReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)));
                } finally {
                    c.disconnect();
                }
            }

            @Override
            public ByteTransform open(UUID uuid) {
                return post(base + uuid);
            }

            @Override
            public ByteTransform openWithName(UUID uuid, String name) {
                try {
                    return post(base + (uuid == null ? "" : uuid) + "?name=" + URLEncoder.encode(name, "UTF-8"));
                } catch (IOException e) {
                    return null;
                }
            }
        };
    }

    private static HttpURLConnection connect(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(TIMEOUT);
        c.setReadTimeout(TIMEOUT);
        return c;
    }

    /** Posts the data to url; the answer's body, or null. */
    private static ByteTransform post(final String url) {
        return new ByteTransform() {
            @Override
            public byte[] apply(byte[] data) {
                try {
                    HttpURLConnection c = connect(url);
                    try {
                        c.setDoOutput(true);
                        c.setRequestMethod("POST");
                        c.setRequestProperty("Content-Type", "application/octet-stream");
                        c.setFixedLengthStreamingMode(data.length);
                        OutputStream out = c.getOutputStream();
                        out.write(data);
                        out.close();
                        if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
                            return null;
                        InputStream in = c.getInputStream();
                        ByteArrayOutputStream answer = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
                            answer.write(buffer, 0, n);
                        in.close();
                        return answer.toByteArray();
                    } finally {
                        c.disconnect();
                    }
                } catch (IOException e) {
                    return null;
                }
            }
        };
    }
}
