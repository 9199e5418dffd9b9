// Stand-in for the platform class kd.bos.print.core.data.field.CollectionField: the rows of an entry in print data.
package kd.bos.print.core.data.field;

import java.util.List;

import kd.bos.print.core.data.DataRowSet;

/**
 * Holds an entry's print rows; its text gives the row count and the blank count, then the
 * non-blank rows.
 */
public class CollectionField extends Field {
    public CollectionField(List<DataRowSet> rows) {
        super(rows);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DataRowSet> getValue() {
        return (List<DataRowSet>) value;
    }

    public void setValue(List<DataRowSet> rows) {
        this.value = rows;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        long blank = getValue().stream().filter(row -> row.toString().isEmpty()).count();
        getValue().stream().filter(row -> !row.toString().isEmpty()).forEach(row -> sb.append("\n  | ").append(row));
        return getValue().size() + " rows (" + blank + " blank)" + sb;
    }
}
