// Stand-in for the platform class kd.bos.entity.datamodel.events.BizDataEventArgs: lets a plugin supply a new form's data.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class BizDataEventArgs extends EventObject {
    private static final long serialVersionUID = 1L;
    private transient Object dataEntity;

    public BizDataEventArgs(Object source) {
        super(source);
    }

    public Object getDataEntity() {
        return dataEntity;
    }

    public void setDataEntity(Object dataEntity) {
        this.dataEntity = dataEntity;
    }
}
