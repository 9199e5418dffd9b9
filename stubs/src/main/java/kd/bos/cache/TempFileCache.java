// Stand-in for the platform interface kd.bos.cache.TempFileCache: temporary files kept in memory, fetched by their URL.
package kd.bos.cache;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TempFileCache {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Keeps the file (the timeout is not enforced) and gives its download URL. */
    public String saveAsUrl(String fileName, InputStream in, int timeoutSeconds) {
        String url = "tempfile/download.do?id=" + UUID.randomUUID() + "&name=" + fileName;
        try {
            files.put(url, in.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return url;
    }

    public InputStream getInputStream(String url) {
        return new ByteArrayInputStream(files.get(url));
    }
}
