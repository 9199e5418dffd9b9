// Stand-in for the platform class kd.bos.list.ListOperationColumn: a list column of operation links, by its key.
package kd.bos.list;

public class ListOperationColumn extends ListColumn {
    public ListOperationColumn(String key) {
        super(key);
    }

    public String getKey() {
        return getListFieldKey();
    }
}
