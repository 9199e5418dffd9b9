// Stand-in for the platform class kd.bos.print.core.data.field.LongField: a whole-number print value.
package kd.bos.print.core.data.field;

public class LongField extends Field {
    public LongField(Long value) {
        super(value);
    }

    @Override
    public Long getValue() {
        return (Long) value;
    }
}
