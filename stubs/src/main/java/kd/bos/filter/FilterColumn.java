// Stand-in for the platform class kd.bos.filter.FilterColumn: a column of a list's filter panel.
package kd.bos.filter;

public class FilterColumn {
    private String fieldName;
    private Object defaultValue;
    private kd.bos.dataentity.entity.LocaleString caption;

    public FilterColumn() {
    }

    public FilterColumn(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public kd.bos.dataentity.entity.LocaleString getCaption() {
        return caption;
    }

    public void setCaption(kd.bos.dataentity.entity.LocaleString caption) {
        this.caption = caption;
    }
}
