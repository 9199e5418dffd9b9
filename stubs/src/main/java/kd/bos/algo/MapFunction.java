// Stand-in for the platform class kd.bos.algo.MapFunction: maps each row of a data set to a new row.
package kd.bos.algo;

import java.io.Serializable;

public abstract class MapFunction implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract Object[] map(Row row);

    public abstract RowMeta getResultRowMeta();
}
