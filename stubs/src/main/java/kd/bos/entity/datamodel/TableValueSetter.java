// Stand-in for the platform class kd.bos.entity.datamodel.TableValueSetter: entry rows to create in one batch, field by field.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableValueSetter {
    private final Map<String, List<Object>> fieldValues = new LinkedHashMap<>();

    public TableValueSetter(String... fields) {
        for (String field : fields) {
            fieldValues.put(field, new ArrayList<>());
        }
    }

    /** Adds the field's value for the next row that has none for this field. */
    public TableValueSetter addField(String field, Object value) {
        fieldValues.computeIfAbsent(field, k -> new ArrayList<>()).add(value);
        return this;
    }

    public int getCount() {
        return fieldValues.values().stream().mapToInt(List::size).max().orElse(0);
    }

    public Map<String, List<Object>> fieldValues() {
        return fieldValues;
    }
}
