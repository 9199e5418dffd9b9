// Stand-in for the HR platform class kd.hr.hbp.common.cache.HRPageCache: a form's page cache that also keeps objects,
// as JSON under the same key: a data object as the map of its values (multilingual texts as their text), a bean by its
// properties. Read back as a Map (or List), nested objects come as LinkedHashMaps; as a class, as a bean of that class.
package kd.hr.hbp.common.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

public class HRPageCache {
    private final IPageCache cache;

    public HRPageCache(IFormView view) {
        this.cache = view.getPageCache();
    }

    public void put(String key, Object value) {
        cache.put(key, value == null || value instanceof String ? (String) value
                : JSON.toJSONString(plain(value), SerializerFeature.DisableCircularReferenceDetect));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        String text = cache.get(key);
        if (text == null || type == String.class) {
            return (T) text;
        }
        return Map.class.isAssignableFrom(type) || Collection.class.isAssignableFrom(type) || type == Object.class
                ? (T) plain(JSON.parse(text, Feature.OrderedField)) : JSON.parseObject(text, type);
    }

    public String get(String key) {
        return cache.get(key);
    }

    public void remove(String key) {
        cache.remove(key);
    }

    /** Data objects, maps and lists as LinkedHashMaps and ArrayLists of plain values. */
    private static Object plain(Object value) {
        if (value instanceof DynamicObject) {
            return plain(((DynamicObject) value).values());
        }
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> m.put(String.valueOf(k), plain(v)));
            return m;
        }
        if (value instanceof Collection) {
            List<Object> l = new ArrayList<>();
            ((Collection<?>) value).forEach(v -> l.add(plain(v)));
            return l;
        }
        return value;
    }
}
