// Stand-in for the platform class kd.bos.form.field.BasedataEdit: a basedata field whose F7 lists the target entity.
package kd.bos.form.field;

import java.util.List;

import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeQuickAddNewListener;

public class BasedataEdit extends FieldEdit {
    private final List<BeforeF7SelectListener> beforeF7SelectListeners = listeners();
    private final List<BeforeQuickAddNewListener> quickAddNewListeners = listeners();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        beforeF7SelectListeners.add(listener);
    }

    public void setF7BatchFill(boolean batchFill) {
        // the stand-in's F7 fills the picked rows as they are
    }

    public List<BeforeF7SelectListener> beforeF7SelectListeners() {
        return beforeF7SelectListeners;
    }

    public void addBeforeQuickAddNewListener(BeforeQuickAddNewListener listener) {
        quickAddNewListeners.add(listener);
    }

    public List<BeforeQuickAddNewListener> quickAddNewListeners() {
        return quickAddNewListeners;
    }
}
