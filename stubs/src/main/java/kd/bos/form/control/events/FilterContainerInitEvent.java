// Stand-in for the platform class kd.bos.form.control.events.FilterContainerInitEvent: the columns of a list's filter panel.
package kd.bos.form.control.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.filter.FilterColumn;

public class FilterContainerInitEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final transient List<FilterColumn> fastFilterColumns;

    public FilterContainerInitEvent(Object source, List<FilterColumn> fastFilterColumns) {
        super(source);
        this.fastFilterColumns = fastFilterColumns;
    }

    /** The quick-search columns. */
    public List<FilterColumn> getFastFilterColumns() {
        return fastFilterColumns;
    }
}
