// Stand-in for the platform class kd.bos.print.core.data.DataRowSet: one row of print data, field key -> field.
package kd.bos.print.core.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.ImageField;
import kd.bos.print.core.data.field.LongField;
import kd.bos.stub.Meta;

public class DataRowSet {
    private final Map<String, Field> fields = new LinkedHashMap<>();

    /** Stand-in: the print row of a stored object; pictures by url ("" when none), entries as row collections. */
    public static DataRowSet of(DynamicObject o) {
        DataRowSet row = new DataRowSet();
        Map<String, Object> values = new LinkedHashMap<>();
        o.getDataEntityType().getProperties().forEach(p -> values.put(p.getName(), o.get(p.getName())));
        new ArrayList<>(o.values().keySet()).forEach(k -> values.put(k, o.get(k)));
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof DynamicObjectCollection) {
                List<DataRowSet> rows = new ArrayList<>();
                ((DynamicObjectCollection) v).forEach(r -> rows.add(of(r)));
                row.put(e.getKey(), new CollectionField(rows));
            } else if ("picture".equals(Meta.type(o.entityName(), e.getKey()))) {
                row.put(e.getKey(), new ImageField(v == null ? "" : v.toString()));
            } else {
                row.put(e.getKey(), v instanceof Long ? new LongField((Long) v) : new Field(v));
            }
        }
        return row;
    }

    public void put(String key, Field field) {
        fields.put(key, field);
    }

    /** The field of a key; a key put without a field gets an empty one. */
    public Field getField(String key) {
        if (fields.containsKey(key) && fields.get(key) == null) {
            fields.put(key, new Field(null));
        }
        return fields.get(key);
    }

    public CollectionField getCollectionField(String key) {
        return (CollectionField) fields.get(key);
    }

    /** The printed text: the non-empty values, then each entry's rows. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        StringBuilder entries = new StringBuilder();
        fields.forEach((k, f) -> {
            if (f instanceof CollectionField) {
                entries.append('\n').append(k).append(": ").append(f);
            } else if (f != null && !f.toString().isEmpty()) {
                sb.append(sb.length() == 0 ? "" : ", ").append(k).append(": ").append(f);
            }
        });
        return sb.append(entries).toString();
    }
}
