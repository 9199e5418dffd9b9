// Stand-in for the platform class kd.bos.form.control.Control: a control of a form, by key, with its listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickListener;

public class Control {
    protected String key;
    protected IFormView view;
    private final List<List<?>> listenerLists = new ArrayList<>();
    private final List<ClickListener> clickListeners = listeners();
    private final List<ItemClickListener> itemClickListeners = listeners();
    private String operationKey;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    /** Adds a click listener; one already added is not added again. */
    public void addClickListener(ClickListener listener) {
        if (!clickListeners.contains(listener)) {
            clickListeners.add(listener);
        }
    }

    public void addItemClickListener(ItemClickListener listener) {
        itemClickListeners.add(listener);
    }

    /** The operation a click on this control runs. */
    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    public String getOperationKey() {
        return operationKey;
    }

    /** A new list of listeners of this control, emptied with the others by clearListeners. */
    protected <T> List<T> listeners() {
        List<T> list = new ArrayList<>();
        listenerLists.add(list);
        return list;
    }

    /** Drops every listener: the platform builds a control's listeners anew on each request (registerListener). */
    public void clearListeners() {
        listenerLists.forEach(List::clear);
    }

    public List<ClickListener> clickListeners() {
        return clickListeners;
    }

    public List<ItemClickListener> itemClickListeners() {
        return itemClickListeners;
    }
}
