// Stand-in for the platform class kd.bos.entity.filter.SimpleFilterRow: a filter grid's row: a field and the base
// data ids picked for it.
package kd.bos.entity.filter;

import java.util.List;

public class SimpleFilterRow {
    private final String fieldName;
    private final List<FilterValue> baseDataIds;

    public SimpleFilterRow(String fieldName, List<FilterValue> baseDataIds) {
        this.fieldName = fieldName;
        this.baseDataIds = baseDataIds;
    }

    public String getFieldName() {
        return fieldName;
    }

    public List<FilterValue> getBaseDataIds() {
        return baseDataIds;
    }
}
