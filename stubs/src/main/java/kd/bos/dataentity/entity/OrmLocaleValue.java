// Stand-in for the platform class kd.bos.dataentity.entity.OrmLocaleValue: the value of a multilingual field.
package kd.bos.dataentity.entity;

public class OrmLocaleValue extends LocaleString {
    private static final long serialVersionUID = 1L;

    public OrmLocaleValue() {
    }

    public OrmLocaleValue(String value) {
        super(value);
    }
}
