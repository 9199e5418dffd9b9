// Stand-in for the platform class kd.bos.designer.query.QueryEntityTreeBuildParameter: the nodes a field tree is built from.
package kd.bos.designer.query;

import java.util.List;

import kd.bos.entity.MainEntityType;

public class QueryEntityTreeBuildParameter {
    private final MainEntityType entityType;
    private final List<QueryEntityTreeNode> queryEntityList;
    private boolean includePKField;

    public QueryEntityTreeBuildParameter(MainEntityType entityType, List<QueryEntityTreeNode> queryEntityList) {
        this.entityType = entityType;
        this.queryEntityList = queryEntityList;
    }

    public void setIncludePKField(boolean includePKField) {
        this.includePKField = includePKField;
    }

    public List<QueryEntityTreeNode> getQueryEntityList() {
        return queryEntityList;
    }
}
