// Stand-in for the platform class kd.bos.form.field.FieldEdit: the editor of a field, with its caption and must-input flag.
package kd.bos.form.field;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public class FieldEdit extends Control {
    private LocaleString caption;
    private boolean mustInput;

    /** The entity's property of this field, or a bare one by key when the metadata does not list it. */
    public IDataEntityProperty getProperty() {
        IDataEntityProperty p = view == null ? null : view.getModel().getDataEntityType().getAllFields().get(key);
        return p != null ? p : () -> key;
    }

    public void setVisible(String clientKey, boolean visible) {
        view.setVisible(visible, key);
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
        ((FormView) view).print("caption " + key + " = " + caption);
    }

    public LocaleString getCaption() {
        return caption;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
        ((FormView) view).print("must-input " + key + " = " + mustInput);
    }

    public boolean isMustInput() {
        return mustInput;
    }
}
