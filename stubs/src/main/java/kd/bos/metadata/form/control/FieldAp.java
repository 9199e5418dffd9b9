// Stand-in for the platform class kd.bos.metadata.form.control.FieldAp: a field editor's design metadata.
package kd.bos.metadata.form.control;

import kd.bos.form.control.Control;
import kd.bos.form.field.FieldEdit;
import kd.bos.metadata.form.ControlAp;

public class FieldAp extends ControlAp {
    public void setMustInput(boolean mustInput) {
        props.put("mustInput", mustInput);
    }

    public void setHidden(boolean hidden) {
        props.put("visible", !hidden);
    }

    /** The statuses the field is locked in ("view"...). */
    public void setLock(String lock) {
        props.put("lock", lock);
    }

    @Override
    public Control buildRuntimeControl() {
        FieldEdit edit = new FieldEdit();
        edit.setKey(getKey());
        return edit;
    }
}
