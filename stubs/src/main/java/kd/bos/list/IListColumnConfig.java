// Stand-in for the platform interface kd.bos.list.IListColumnConfig: a list column's field key.
package kd.bos.list;

public interface IListColumnConfig {
    String getListFieldKey();
}
