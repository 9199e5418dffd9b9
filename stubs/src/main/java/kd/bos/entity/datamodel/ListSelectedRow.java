// Stand-in for the platform class kd.bos.entity.datamodel.ListSelectedRow: a row selected in a list, by pk.
package kd.bos.entity.datamodel;

import java.io.Serializable;

public class ListSelectedRow implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Object primaryKeyValue;
    private int rowKey;

    public ListSelectedRow(Object primaryKeyValue) {
        this.primaryKeyValue = primaryKeyValue;
    }

    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }

    public int getRowKey() {
        return rowKey;
    }

    public void setRowKey(int rowKey) {
        this.rowKey = rowKey;
    }
}
