// Stand-in for the platform class kd.bos.form.events.FilterContainerInitArgs: a list's filter panel as it is built.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.filter.FilterColumn;
import kd.bos.form.control.events.FilterContainerInitEvent;

public class FilterContainerInitArgs extends EventObject {
    private static final long serialVersionUID = 1L;
    private final List<FilterColumn> commonFilterColumns;
    private final List<FilterColumn> fastFilterColumns;
    private final List<FilterColumn> schemeFilterColumns;

    public FilterContainerInitArgs(Object source, List<FilterColumn> commonFilterColumns, List<FilterColumn> fastFilterColumns,
            List<FilterColumn> schemeFilterColumns) {
        super(source);
        this.commonFilterColumns = commonFilterColumns;
        this.fastFilterColumns = fastFilterColumns;
        this.schemeFilterColumns = schemeFilterColumns;
    }

    public FilterContainerInitEvent getFilterContainerInitEvent() {
        return new FilterContainerInitEvent(getSource(), fastFilterColumns);
    }

    public List<FilterColumn> getFastFilterColumns() {
        return fastFilterColumns;
    }

    public List<FilterColumn> getSchemeFilterColumns() {
        return schemeFilterColumns;
    }

    public List<FilterColumn> getCommonFilterColumns() {
        return commonFilterColumns;
    }
}
