// Stand-in for the platform's print data field: a value of a print data row with its display format.
package kd.bos.print.core.data.field;

import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.stub.Values;

public class Field {
    protected Object value;
    private String format;

    public Field(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

    /** The printed text: a date in its format ("YYYY.MM.DD", "YYYY年M月"), else the value. */
    @Override
    public String toString() {
        if (value instanceof Date && format != null) {
            return new SimpleDateFormat(format.replace('Y', 'y').replace('D', 'd')).format((Date) value);
        }
        return value == null ? "" : Values.show(value);
    }
}
