// Stand-in for the platform class kd.bos.print.core.plugin.event.AfterLoadDataEvent: the loaded print data rows.
package kd.bos.print.core.plugin.event;

import java.util.List;

import kd.bos.print.core.data.DataRowSet;

public class AfterLoadDataEvent {
    private final List<DataRowSet> dataRowSets;

    public AfterLoadDataEvent(List<DataRowSet> dataRowSets) {
        this.dataRowSets = dataRowSets;
    }

    public List<DataRowSet> getDataRowSets() {
        return dataRowSets;
    }
}
