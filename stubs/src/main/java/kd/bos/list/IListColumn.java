// Stand-in for the platform interface kd.bos.list.IListColumn: a column of a list.
package kd.bos.list;

public interface IListColumn extends IListColumnConfig {
    void setListFieldKey(String key);

    void setVisible(int visible);

    int getVisible();

    void setFixed(boolean fixed);

    boolean isFixed();

    void setHyperlink(boolean hyperlink);

    boolean isHyperlink();
}
