// Stand-in for the platform's database: one in-memory store for the JVM, entity number -> rows, seeded from JSON.
package kd.bos.stub;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.SerializationUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public final class Store {
    private static final Store INSTANCE = new Store();
    /**
     * New ids here count up from 100000, or from past the largest seeded id, not as the platform
     * generates them.
     */
    private final AtomicLong ids = new AtomicLong(100000L);
    private LinkedHashMap<String, List<DynamicObject>> tables = new LinkedHashMap<>();

    private Store() {
    }

    public static Store get() {
        return INSTANCE;
    }

    public synchronized void reset() {
        tables = new LinkedHashMap<>();
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** Adds the rows of a JSON text {"entity": [{row}, ...], ...}. */
    public synchronized void seed(String json) {
        JSONObject all = JSON.parseObject(json, Feature.OrderedField);
        for (String entity : all.keySet()) {
            for (Object row : all.getJSONArray(entity)) {
                table(entity).add(toObject(entity, (JSONObject) row));
            }
        }
    }

    private DynamicObject toObject(String entity, JSONObject json) {
        DynamicObject o = new DynamicObject(entity);
        for (Map.Entry<String, Object> e : json.entrySet()) {
            o.set(e.getKey(), toValue(entity, e.getKey(), e.getValue()));
        }
        return o;
    }

    private Object toValue(String entity, String key, Object v) {
        if (v instanceof JSONObject) {
            String target = Meta.target(entity, key);
            return toObject(target == null ? key : target, (JSONObject) v);
        }
        if (v instanceof JSONArray) {
            DynamicObjectCollection rows = "mulbasedata".equals(Meta.type(entity, key))
                    ? new MulBasedataDynamicObjectCollection(entity + "." + key) : new DynamicObjectCollection(entity + "." + key);
            for (Object r : (JSONArray) v) {
                rows.add(r instanceof JSONObject ? toObject(entity + "." + key, (JSONObject) r) : idObject(entity, key, r));
            }
            return rows;
        }
        if (v instanceof Integer || v instanceof BigInteger) {
            v = ((Number) v).longValue();
        }
        if ("id".equals(key) && v instanceof Long && (Long) v > ids.get()) {
            ids.set((Long) v);
        }
        if ("date".equals(Meta.type(entity, key)) && v instanceof String) {
            return Values.date(v);
        }
        return v instanceof Double ? BigDecimal.valueOf((Double) v) : v;
    }

    private DynamicObject idObject(String entity, String key, Object id) {
        if ("mulbasedata".equals(Meta.type(entity, key))) {
            return mulRow(entity, key, toValue(entity, "", id));
        }
        String target = Meta.target(entity, key);
        DynamicObject o = new DynamicObject(target == null ? key : target);
        o.set("id", toValue(entity, "", id));
        return o;
    }

    /** A seeded row of a multi-basedata field: the picked object (fbasedataid, loaded where stored) and its id (fbasedataid_id). */
    private static DynamicObject mulRow(String owner, String key, Object picked) {
        DynamicObject row = new DynamicObject(owner + "." + key);
        Object id = picked instanceof DynamicObject ? ((DynamicObject) picked).getPkValue() : picked;
        DynamicObject target = picked instanceof DynamicObject ? (DynamicObject) picked : INSTANCE.load(Meta.target(owner, key), id);
        if (target == null) {
            target = new DynamicObject(Meta.target(owner, key));
            target.set("id", id);
        }
        row.set("fbasedataid", target);
        row.set("fbasedataid_id", id);
        return row;
    }

    /** An entity's rows; they start with the preset rows its metadata ships ("preset": [{row}, ...]). */
    private List<DynamicObject> table(String entity) {
        List<DynamicObject> rows = tables.get(entity);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(entity, rows);
            JSONArray preset = Meta.of(entity).json().getJSONArray("preset");
            for (Object row : preset == null ? new JSONArray() : preset) {
                rows.add(toObject(entity, (JSONObject) row));
            }
        }
        return rows;
    }

    public static <T extends java.io.Serializable> T copy(T o) {
        return SerializationUtils.clone(o);
    }

    /** A copy of the stored row with this id, or null. */
    public synchronized DynamicObject load(String entity, Object id) {
        for (DynamicObject row : table(entity)) {
            if (Values.eq(row.getPkValue(), id)) {
                return copy(row);
            }
        }
        return null;
    }

    /** Copies of the rows that pass the filters, sorted by orderBy ("a desc, b"). */
    public synchronized List<DynamicObject> query(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> out = new ArrayList<>();
        for (DynamicObject row : table(entity)) {
            if (QFilter.test(filters, row)) {
                out.add(copy(row));
            }
        }
        sort(out, orderBy);
        return out;
    }

    public static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> order = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> c = (a, b) -> Values.compare(first(a, words[0]), first(b, words[0]));
            c = words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? c.reversed() : c;
            order = order == null ? c : order.thenComparing(c);
        }
        rows.sort(order);
    }

    /** The first value of a dotted path in a row (entries: the first row's). */
    public static Object first(DynamicObject row, String path) {
        List<Object> vs = values(row, path);
        return vs.isEmpty() ? null : vs.get(0);
    }

    /** All values a dotted path reaches in a row: through basedata (object or bare id) and every entry row. */
    public static List<Object> values(DynamicObject row, String path) {
        List<Object> out = new ArrayList<>();
        collect(row, path, out);
        return out;
    }

    private static void collect(Object cur, String path, List<Object> out) {
        if (cur instanceof Collection) {
            for (Object o : (Collection<?>) cur) {
                collect(o, path, out);
            }
            return;
        }
        if (!(cur instanceof DynamicObject)) {
            out.add("id".equals(path) ? cur : null);
            return;
        }
        DynamicObject o = (DynamicObject) cur;
        if (o.values().containsKey(path)) {
            Object v = o.values().get(path);
            if (v instanceof Collection) {
                out.addAll((Collection<?>) v);
            } else {
                out.add(v);
            }
            return;
        }
        int dot = path.indexOf('.');
        if (dot < 0) {
            out.add(null);
            return;
        }
        String head = path.substring(0, dot);
        String rest = path.substring(dot + 1);
        Object v = o.values().get(head);
        if (v == null || v instanceof DynamicObject || v instanceof Collection || "id".equals(rest)) {
            collect(v, rest, out);
        } else {
            collect(o.getDynamicObject(head), rest, out);
        }
    }

    /** Saves a copy of each object (new ids for it and its entry rows where unset); returns their ids. */
    public synchronized List<Object> save(String entity, DynamicObject... objects) {
        List<Object> saved = new ArrayList<>();
        for (DynamicObject o : objects) {
            assignIds(o);
            List<DynamicObject> t = table(entity);
            DynamicObject c = copy(o);
            int at = -1;
            for (int i = 0; i < t.size(); i++) {
                if (Values.eq(t.get(i).getPkValue(), o.getPkValue())) {
                    at = i;
                }
            }
            if (at >= 0) {
                t.set(at, c);
            } else {
                t.add(c);
            }
            saved.add(o.getPkValue());
        }
        return saved;
    }

    private void assignIds(DynamicObject o) {
        if (Values.toLong(o.getPkValue()) == 0L) {
            o.set("id", nextId());
        }
        for (Object v : o.values().values()) {
            if (v instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    if (row.entityName().contains(".")) {
                        assignIds(row);
                    }
                }
            }
        }
    }

    /** Deletes the rows that pass the filters; returns how many. */
    public synchronized int delete(String entity, QFilter[] filters) {
        List<DynamicObject> t = table(entity);
        int before = t.size();
        t.removeIf(row -> QFilter.test(filters, row));
        return before - t.size();
    }

    /** A copy of all tables, for a transaction to roll back to. */
    public synchronized Object snapshot() {
        return copy(tables);
    }

    @SuppressWarnings("unchecked")
    public synchronized void restore(Object snapshot) {
        tables = (LinkedHashMap<String, List<DynamicObject>>) snapshot;
    }

    public synchronized List<DynamicObject> rows(String entity) {
        List<DynamicObject> out = new ArrayList<>();
        for (DynamicObject row : table(entity)) {
            out.add(copy(row));
        }
        return out;
    }
}
