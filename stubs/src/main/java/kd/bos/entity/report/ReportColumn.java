// Stand-in for the platform class kd.bos.entity.report.ReportColumn: a report column, a plain bean.
package kd.bos.entity.report;

import kd.bos.dataentity.entity.LocaleString;

public class ReportColumn extends AbstractReportColumn {
    private String fieldKey;
    private LocaleString caption;
    private boolean freeze;
    private ColumnStyle style;
    private String fieldType;
    private String entityId;
    private int checkBoxReportShowStyle;
    private Object fieldProperty;
    private boolean picture;
    private int scale;
    private boolean hide;

    public static ReportColumn createBaseDataColumn(String fieldKey, String entityId) {
        ReportColumn column = new ReportColumn();
        column.setFieldKey(fieldKey);
        column.setEntityId(entityId);
        return column;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public LocaleString getCaption() {
        return caption;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }

    public boolean isFreeze() {
        return freeze;
    }

    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
    }

    public ColumnStyle getStyle() {
        return style;
    }

    public void setStyle(ColumnStyle style) {
        this.style = style;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setCheckBoxReportShowStyle(int checkBoxReportShowStyle) {
        this.checkBoxReportShowStyle = checkBoxReportShowStyle;
    }

    public void setFieldProperty(Object fieldProperty) {
        this.fieldProperty = fieldProperty;
    }

    public void setPicture(boolean picture) {
        this.picture = picture;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
