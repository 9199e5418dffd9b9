// Stand-in for the platform class kd.bos.form.events.BeforeCreateListColumnsArgs: a list's columns as they are built.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.list.IListColumn;

public class BeforeCreateListColumnsArgs extends EventObject {
    private static final long serialVersionUID = 1L;
    private final transient List<IListColumn> listColumns;

    public BeforeCreateListColumnsArgs(Object source, List<IListColumn> listColumns) {
        super(source);
        this.listColumns = listColumns;
    }

    public List<IListColumn> getListColumns() {
        return listColumns;
    }

    public IListColumn getListColumn(String key) {
        return listColumns.stream().filter(c -> key.equals(c.getListFieldKey())).findFirst().orElse(null);
    }
}
