// Stand-in for the platform class kd.bos.algo.RowMeta: the columns of a data set.
package kd.bos.algo;

import java.io.Serializable;

public class RowMeta implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Field[] fields;

    public RowMeta(Field[] fields) {
        this.fields = fields;
    }

    public Field[] getFields() {
        return fields;
    }

    /** The index of a column by alias; an unknown alias throws. */
    public int getFieldIndex(String alias) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getAlias().equals(alias)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no field " + alias);
    }
}
