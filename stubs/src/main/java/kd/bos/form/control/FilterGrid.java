// Stand-in for the platform class kd.bos.form.control.FilterGrid: a filter grid; its columns are built from its
// filter field keys, each {fieldName, fieldCaption} with the key as caption until a plugin sets the columns.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterGrid extends Control {
    private List<Map<String, Object>> columns = new ArrayList<>();

    public void setFilterFieldKeys(List<String> keys) {
        columns = new ArrayList<>();
        for (String k : keys) {
            Map<String, Object> column = new LinkedHashMap<>();
            column.put("fieldName", k);
            column.put("fieldCaption", k);
            columns.add(column);
        }
    }

    public List<Map<String, Object>> getFilterColumns() {
        return columns;
    }

    public void setFilterColumns(List<Map<String, Object>> columns) {
        this.columns = columns;
    }
}
