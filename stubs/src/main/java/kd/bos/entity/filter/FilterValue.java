// Stand-in for the platform class kd.bos.entity.filter.FilterValue: one value of a filter row.
package kd.bos.entity.filter;

public class FilterValue {
    private final Object value;

    public FilterValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
