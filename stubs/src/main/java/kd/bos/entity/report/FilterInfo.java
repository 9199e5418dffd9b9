// Stand-in for the platform class kd.bos.entity.report.FilterInfo: a report query's filter: the values of the
// report form's filter fields, and the column header filters the user set on the list.
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Values;

public class FilterInfo {
    private final DynamicObject values;
    private final List<QFilter> headFilters = new ArrayList<>();

    public FilterInfo(DynamicObject values) {
        this.values = values;
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public long getLong(String key) {
        return Values.toLong(getValue(key));
    }

    public Date getDate(String key) {
        return Values.date(getValue(key));
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        return values.getDynamicObjectCollection(key);
    }

    public List<QFilter> getHeadFilters() {
        return headFilters;
    }
}
