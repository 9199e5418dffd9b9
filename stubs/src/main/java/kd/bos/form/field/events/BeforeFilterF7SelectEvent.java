// Stand-in for the platform class kd.bos.form.field.events.BeforeFilterF7SelectEvent: an F7 opened from a list's filter panel.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

public class BeforeFilterF7SelectEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final String fieldName;
    private final Map<String, Object> customParams = new LinkedHashMap<>();
    private final List<QFilter> customQFilters = new ArrayList<>();
    private String refEntityId;

    public BeforeFilterF7SelectEvent(Object source, String fieldName) {
        super(source);
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }

    public List<QFilter> getQfilters() {
        return customQFilters;
    }

    public void addCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public String getRefEntityId() {
        return refEntityId;
    }

    /** The base data entity the F7 lists. */
    public void setRefEntityId(String refEntityId) {
        this.refEntityId = refEntityId;
    }
}
