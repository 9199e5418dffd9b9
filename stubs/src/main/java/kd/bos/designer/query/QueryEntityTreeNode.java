// Stand-in for the platform class kd.bos.designer.query.QueryEntityTreeNode: a node of a query entity's field tree.
package kd.bos.designer.query;

import java.util.List;

public class QueryEntityTreeNode {
    private List<QueryEntityTreeNode> childList;
    private String entityName;
    private String entityAlias;
    private String entityNumber;

    public List<QueryEntityTreeNode> getChildList() {
        return childList;
    }

    public void setChildList(List<QueryEntityTreeNode> childList) {
        this.childList = childList;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityAlias() {
        return entityAlias;
    }

    public void setEntityAlias(String entityAlias) {
        this.entityAlias = entityAlias;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }
}
