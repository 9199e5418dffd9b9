// Stand-in for the platform class kd.bos.form.field.events.BeforeF7SelectEvent: a basedata field's F7 list is about to open.
package kd.bos.form.field.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class BeforeF7SelectEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final transient IDataEntityProperty property;
    private final int rowIndex;
    private final ListShowParameter formShowParameter;
    private boolean cancel;

    public BeforeF7SelectEvent(Object source, IDataEntityProperty property, int rowIndex, ListShowParameter formShowParameter) {
        super(source);
        this.property = property;
        this.rowIndex = rowIndex;
        this.formShowParameter = formShowParameter;
    }

    public IDataEntityProperty getProperty() {
        return property;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public void addCustomParam(String key, Object value) {
        formShowParameter.setCustomParam(key, value);
    }

    public List<QFilter> getCustomQFilters() {
        return formShowParameter.getListFilterParameter().getQFilters();
    }

    public void addCustomQFilter(QFilter filter) {
        getCustomQFilters().add(filter);
    }

    public void setCustomQFilters(List<QFilter> filters) {
        formShowParameter.getListFilterParameter().setQFilters(filters);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
