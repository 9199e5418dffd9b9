package kd.sihc.soebs.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application's local memory cache: values kept in this JVM from one request to the next,
 * keyed by page id or by user.
 */
public final class LocalCacheUtils {

    private static final LocalCache CACHE = new LocalCache();

    private LocalCacheUtils() {
    }

    public static LocalCache createCache() {
        return CACHE;
    }

    /**
     * One cache region; put replaces the value of a key.
     */
    public static final class LocalCache {

        private final Map<String, Object> values = new ConcurrentHashMap<>();

        public Object get(String key) {
            return values.get(key);
        }

        public void put(String key, Object value) {
            values.put(key, value);
        }
    }
}
