// Stand-in for the platform interface kd.bos.algo.Row: one row of a data set, read by index or column alias.
package kd.bos.algo;

import java.util.Date;

import kd.bos.stub.Values;

public class Row {
    private final RowMeta meta;
    private final Object[] values;

    public Row(RowMeta meta, Object[] values) {
        this.meta = meta;
        this.values = values;
    }

    public Object get(int index) {
        return values[index];
    }

    public Object get(String alias) {
        return values[meta.getFieldIndex(alias)];
    }

    public Long getLong(int index) {
        return values[index] == null ? null : Values.toLong(values[index]);
    }

    public Long getLong(String alias) {
        return getLong(meta.getFieldIndex(alias));
    }

    public Date getDate(String alias) {
        return Values.date(get(alias));
    }
}
