// Stand-in for the HR platform class kd.hr.hbp.common.cache.HRPageCache: a form's page cache that also keeps objects
// (Java-serialized, so they come back with their own types).
package kd.hr.hbp.common.cache;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

public class HRPageCache {
    private static final String OBJECT = "\u0000";
    private final IPageCache cache;

    public HRPageCache(IFormView view) {
        this.cache = view.getPageCache();
    }

    public void put(String key, Object value) {
        cache.put(key, value == null || value instanceof String ? (String) value
                : OBJECT + SerializationUtils.serializeToBase64(value));
    }

    public <T> T get(String key, Class<T> type) {
        String text = cache.get(key);
        return text == null ? null : type.cast(text.startsWith(OBJECT)
                ? SerializationUtils.deSerializeFromBase64(text.substring(1)) : text);
    }

    public String get(String key) {
        return cache.get(key);
    }

    public void remove(String key) {
        cache.remove(key);
    }
}
