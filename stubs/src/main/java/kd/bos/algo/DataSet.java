// Stand-in for the platform interface kd.bos.algo.DataSet: rows in memory under their row meta; iterating does not
// consume them.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSet implements Iterable<Row> {
    private final RowMeta rowMeta;
    private final List<Object[]> rows;

    public DataSet(RowMeta rowMeta, List<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public DataSet copy() {
        return new DataSet(rowMeta, new ArrayList<>(rows));
    }

    public DataSet map(MapFunction function) {
        List<Object[]> out = new ArrayList<>();
        for (Row row : this) {
            out.add(function.map(row));
        }
        return new DataSet(function.getResultRowMeta(), out);
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.stream().map(values -> new Row(rowMeta, values)).iterator();
    }
}
