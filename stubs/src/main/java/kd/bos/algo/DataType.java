// Stand-in for the platform class kd.bos.algo.DataType: the type of a data set column.
package kd.bos.algo;

import java.io.Serializable;

public class DataType implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final DataType LongType = new DataType("Long");
    /** Stand-in: a column of the store's values as they are. */
    public static final DataType AnyType = new DataType("Any");
    private final String name;

    private DataType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
