// Stand-in for the platform class kd.bos.dataentity.entity.DynamicObject: a map of property values with its entity number.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.stub.Meta;
import kd.bos.stub.Store;
import kd.bos.stub.Values;

public class DynamicObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String entity;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final DataEntityState state = new DataEntityState();

    public DynamicObject(DynamicObjectType type) {
        this(type.getName());
    }

    /** Stand-in constructor: an object of the entity (or "entity.entry" for an entry row). */
    public DynamicObject(String entity) {
        this.entity = entity;
    }

    public String entityName() {
        return entity;
    }

    public Map<String, Object> values() {
        return values;
    }

    public DynamicObjectType getDataEntityType() {
        return new DynamicObjectType(entity);
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public Object get(String key) {
        if (values.containsKey(key)) {
            Object v = values.get(key);
            if (v instanceof String && "multilang".equals(Meta.type(entity, key))) {
                v = new OrmLocaleValue((String) v);
                values.put(key, v);
            }
            if (v instanceof Boolean) {
                return Boolean.valueOf((Boolean) v); // the canonical constant, also for a copy
            }
            return v instanceof Collection || v instanceof DynamicObject || v == null || !Meta.isBasedata(entity, key) ? v : getDynamicObject(key);
        }
        if (key.endsWith("_id") && key.indexOf('.') < 0 && containsProperty(key.substring(0, key.length() - 3))) {
            return get(key.substring(0, key.length() - 3) + ".id");
        }
        int dot = key.indexOf('.');
        if (dot < 0 && key.endsWith("_id") && values.containsKey(key.substring(0, key.length() - 3))) {
            return get(key.substring(0, key.length() - 3) + ".id");
        }
        if (dot < 0) {
            return Meta.isEntry(entity, key) ? getDynamicObjectCollection(key)
                    : "boolean".equals(Meta.type(entity, key)) ? Boolean.FALSE : null;
        }
        String head = key.substring(0, dot);
        String rest = key.substring(dot + 1);
        Object v = values.get(head);
        if (v != null && !(v instanceof DynamicObject) && !(v instanceof Collection) && "id".equals(rest)) {
            return v;
        }
        DynamicObject sub = v instanceof DynamicObject ? (DynamicObject) v : getDynamicObject(head);
        return sub == null ? null : sub.get(rest);
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public boolean containsProperty(String key) {
        return values.containsKey(key) || Meta.field(entity, key) != null
                || key.endsWith("_id") && containsProperty(key.substring(0, key.length() - 3));
    }

    public String getString(String key) {
        return Values.str(get(key));
    }

    public long getLong(String key) {
        return Values.toLong(get(key));
    }

    public int getInt(String key) {
        return (int) Values.toLong(get(key));
    }

    public boolean getBoolean(String key) {
        return Values.bool(get(key));
    }

    public Date getDate(String key) {
        return Values.date(get(key));
    }

    public BigDecimal getBigDecimal(String key) {
        Object v = get(key);
        return v == null || "".equals(v) ? BigDecimal.ZERO : Values.decimal(v);
    }

    public ILocaleString getLocaleString(String key) {
        Object v = get(key);
        return v instanceof ILocaleString ? (ILocaleString) v : new LocaleString(Values.str(v));
    }

    public DynamicObject getDynamicObject(String key) {
        Object v = values.get(key);
        if (v == null && key.contains(".")) {
            v = get(key);
        }
        if (v == null || v instanceof DynamicObject || "".equals(v) || Values.toLong(v) == 0L && v instanceof Number) {
            return v instanceof DynamicObject ? (DynamicObject) v : null;
        }
        String target = Meta.target(entity, key);
        DynamicObject loaded = target == null ? null : Store.get().load(target, v);
        if (loaded == null) {
            loaded = new DynamicObject(target == null ? key : target);
            loaded.set("id", v);
        }
        values.put(key, loaded);
        return loaded;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        Object v = values.get(key);
        if (v instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) v;
        }
        DynamicObjectCollection rows = "mulbasedata".equals(Meta.type(entity, key))
                ? new MulBasedataDynamicObjectCollection(entity + "." + key) : new DynamicObjectCollection(entity + "." + key);
        if (v instanceof Collection) {
            for (Object o : (Collection<?>) v) {
                rows.add((DynamicObject) o);
            }
        }
        values.put(key, rows);
        return rows;
    }

    @Override
    public String toString() {
        return Values.show(this);
    }
}
