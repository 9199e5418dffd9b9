// Stand-in for the platform class kd.bos.form.field.FieldEdit: the editor of a field.
package kd.bos.form.field;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.control.Control;

public class FieldEdit extends Control {
    public IDataEntityProperty getProperty() {
        return () -> key;
    }
}
