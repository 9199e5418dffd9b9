// Stand-in for the platform class kd.bos.list.ListColumn: a column of a list.
package kd.bos.list;

public class ListColumn implements IListColumn {
    private String listFieldKey;
    private int visible = 1;
    private boolean fixed;
    private boolean hyperlink;

    public ListColumn(String listFieldKey) {
        this.listFieldKey = listFieldKey;
    }

    @Override
    public String getListFieldKey() {
        return listFieldKey;
    }

    @Override
    public void setListFieldKey(String key) {
        this.listFieldKey = key;
    }

    @Override
    public void setVisible(int visible) {
        this.visible = visible;
    }

    @Override
    public int getVisible() {
        return visible;
    }

    @Override
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    @Override
    public boolean isFixed() {
        return fixed;
    }

    @Override
    public void setHyperlink(boolean hyperlink) {
        this.hyperlink = hyperlink;
    }

    @Override
    public boolean isHyperlink() {
        return hyperlink;
    }
}
