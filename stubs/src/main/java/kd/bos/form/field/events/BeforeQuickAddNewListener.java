// Stand-in for the platform interface kd.bos.form.field.events.BeforeQuickAddNewListener.
package kd.bos.form.field.events;

public interface BeforeQuickAddNewListener {
    void beforeQuickAddNew(BeforeQuickAddNewEvent evt);
}
