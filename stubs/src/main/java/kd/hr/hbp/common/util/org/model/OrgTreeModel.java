// Stand-in for the HR platform class kd.hr.hbp.common.util.org.model.OrgTreeModel: how an org tree list builds its tree.
package kd.hr.hbp.common.util.org.model;

public class OrgTreeModel {
    private final String treeEntity;
    private final String mainEntity;
    private boolean includeChild;
    private boolean hisTree;

    /** The third flag is kept by the platform's model for its own options; the stand-in does not use it. */
    public OrgTreeModel(String treeEntity, String mainEntity, Boolean option, Boolean includeChild, Boolean hisTree) {
        this.treeEntity = treeEntity;
        this.mainEntity = mainEntity;
        this.includeChild = Boolean.TRUE.equals(includeChild);
        this.hisTree = Boolean.TRUE.equals(hisTree);
    }

    public String getTreeEntity() {
        return treeEntity;
    }

    /** The org entity whose rows (id, name, parentorg) make the tree. */
    public String getMainEntity() {
        return mainEntity;
    }

    public boolean isIncludeChild() {
        return includeChild;
    }

    public void setIncludeChild(boolean includeChild) {
        this.includeChild = includeChild;
    }

    public boolean isHisTree() {
        return hisTree;
    }

    public void setHisTree(boolean hisTree) {
        this.hisTree = hisTree;
    }
}
