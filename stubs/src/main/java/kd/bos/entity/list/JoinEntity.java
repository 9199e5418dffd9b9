// Stand-in for the platform class kd.bos.entity.list.JoinEntity: an entity joined into a query entity, by alias.
package kd.bos.entity.list;

public class JoinEntity {
    private final String alias;
    private final String displayName;

    public JoinEntity(String alias, String displayName) {
        this.alias = alias;
        this.displayName = displayName;
    }

    public String getAlias() {
        return alias;
    }

    public String getDisplayName() {
        return displayName;
    }
}
