// Stand-in for the platform class kd.bos.form.field.events.BeforeQuickAddNewEvent: a basedata field's quick-add
// form is about to open.
package kd.bos.form.field.events;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;

public class BeforeQuickAddNewEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final FormShowParameter showParameter;

    public BeforeQuickAddNewEvent(Object source, FormShowParameter showParameter) {
        super(source);
        this.showParameter = showParameter;
    }

    public FormShowParameter getShowParameter() {
        return showParameter;
    }
}
