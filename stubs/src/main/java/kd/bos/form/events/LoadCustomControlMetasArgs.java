// Stand-in for the platform class kd.bos.form.events.LoadCustomControlMetasArgs: a form's controls drawn at run time, as
// the control maps (key, items, name, mustInput, visible, lock) the plugins add while the form opens.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

public class LoadCustomControlMetasArgs extends EventObject {
    private static final long serialVersionUID = 1L;
    private final transient List<Map<String, Object>> items = new ArrayList<>();

    public LoadCustomControlMetasArgs(Object source) {
        super(source);
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }
}
