// Stand-in for the platform class kd.bos.form.control.FilterGrid: a filter grid; its columns are built from its
// filter field keys, each {fieldName, fieldCaption} with the key as caption until a plugin sets the columns. The
// user's rows (addFilterRow) pick base data ids for a field; f7 opens a field's base data list.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Meta;

public class FilterGrid extends Control {
    private List<Map<String, Object>> columns = new ArrayList<>();
    private final List<BeforeFilterF7SelectListener> f7Listeners = listeners();
    private final FilterGridState state = new FilterGridState();
    private String entityNumber;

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

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public void addBeforeF7SelectListener(BeforeFilterF7SelectListener listener) {
        f7Listeners.add(listener);
    }

    public FilterGridState getFilterGridState() {
        return state;
    }

    /** The user adds a row: a field and the base data ids picked for it. */
    public FilterGrid addFilterRow(String fieldName, Object... ids) {
        state.condition.getFilterRow().add(new SimpleFilterRow(fieldName,
                Stream.of(ids).map(FilterValue::new).collect(Collectors.toList())));
        return this;
    }

    /**
     * The user opens a row field's F7: the listeners' filters and params go to the list of the base data entity
     * (the event's ref entity, else the target of the field's first segment on the grid entity's main entity).
     */
    public ListView f7(String fieldName) {
        ((FormView) view).request();
        BeforeFilterF7SelectEvent event = new BeforeFilterF7SelectEvent(this, fieldName);
        new ArrayList<>(f7Listeners).forEach(l -> l.beforeF7Select(event));
        ListShowParameter list = new ListShowParameter();
        list.setBillFormId(event.getRefEntityId() != null ? event.getRefEntityId()
                : Meta.target(Meta.of(entityNumber).entity(), fieldName.split("\\.")[0]));
        list.setLookUp(true);
        list.getListFilterParameter().getQFilters().addAll(event.getQfilters());
        list.getCustomParams().putAll(event.getCustomParams());
        ((FormView) view).showForm(list);
        return (ListView) ((FormView) view).child();
    }

    /** The grid's state: its filter condition. */
    public static class FilterGridState {
        private final FilterCondition condition = new FilterCondition();

        public FilterCondition getFilterCondition() {
            return condition;
        }
    }
}
