// Stand-in for the platform class kd.bos.report.events.SortAndFilterEvent: whether a report column may be sorted and filtered.
package kd.bos.report.events;

public class SortAndFilterEvent {
    private final String columnName;
    private boolean filter;

    public SortAndFilterEvent(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public boolean isFilter() {
        return filter;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }
}
