/*
 * Describes one name column of a report list and where its historical names come from. It names
 * the entity holding the names, the list columns carrying the boid and showing the name, and, for
 * entry-level entities, the parent entity and the id columns that link list rows, parent versions
 * and entry rows. It is plain mutable configuration that the helper reads through getters. The
 * entity boid and parent boid field names default to "boid" and the name field defaults to "name",
 * and the chainable setters override them after construction.
 */
package kd.sihc.soebs.formplugin.web.cadre.report.helper;

/**
 * @class: ShowHisVersionEntity
 * @description: 显示历史版本Entity
 * <p>
 * 1 单Boid字段的查询的情况，entityBoid -> entityName，entityBoid -> entityField
 * </p>
 * <p>2 分录字段的情况，先查parent，再查entryEntity：</p>
 * <p>entityBoid -> parent_boid -> {id} -> entryEntity -> listBoidName -> entityField</p>
 */
public class ShowHisVersionEntity {

    /**
     * 名称字段对应的Form
     */
    String entityName;
    /**
     * PKID对应的字段
     */
    String listBoidName;
    /**
     * 名称字段
     */
    String listFieldName;
    
    /**
     * Entity中对应的PKID
     */
    String entityBoidName = "boid";
    
    /**
     * Entity中对应的名称字段
     */
    String entityFieldName = "name";
    
    /**
     * Parent Entity Name
     */
    String parentEntityName;
    
    /**
     * List Parent IdName
     */
    String listParentIdName;
    
    /**
     * Parent Entity Boid
     */
    String parentEntityBoidName = "boid";
    
    /**
     * Entry Entity Parent Id
     */
    String entryEntityParentIdName;
    
    /**
     * 是否为主表字段
     */
    boolean isMainEntityField = false;
    
    /**
     * 真实请求字段名
     */
    String realMainEntityFieldName;
    

    /**
     * Plain-entity form: the parent fields stay null, so the helper queries the entity directly by
     * boid without a parent step.
     */
    public ShowHisVersionEntity(String entityName, String listBoidName, String listFieldName) {
        this.entityName = entityName;
        this.listBoidName = listBoidName;
        this.listFieldName = listFieldName;
    }


    /**
     * Entry-entity form: a non-empty parentEntityName makes the helper go through the parent
     * first. The entityBoidName argument replaces the "boid" default, while the parent boid name
     * keeps its default unless it is set later.
     */
    public ShowHisVersionEntity(String entityName, String listBoidName, String listFieldName,
        String parentEntityName, String listParentIdName, String entityBoidName,
        String entryEntityParentIdName) {
        super();
        this.entityName = entityName;
        this.listBoidName = listBoidName;
        this.listFieldName = listFieldName;
        this.parentEntityName = parentEntityName;
        this.listParentIdName = listParentIdName;
        this.entityBoidName = entityBoidName;
        this.entryEntityParentIdName = entryEntityParentIdName;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getListBoidName() {
        return listBoidName;
    }

    public String getListFieldName() {
        return listFieldName;
    }

    public String getEntityFieldName() {
        return entityFieldName;
    }

    public String getEntityBoidName() {
        return entityBoidName;
    }
    
    public String getParentEntityName() {
        return parentEntityName;
    }

    public String getListParentIdName() {
        return listParentIdName;
    }

    public String getParentEntityBoidName() {
        return parentEntityBoidName;
    }

    public String getEntryEntityParentIdName() {
        return entryEntityParentIdName;
    }
    
    /**
     * When true, the helper collects boids whenever realMainEntityFieldName was requested, without
     * needing listBoidName and listFieldName to be requested too, and
     * getMainEntityFieldListByBoidName selects this entry.
     */
    public boolean isMainEntityField() {
        return isMainEntityField;
    }


    public String getRealMainEntityFieldName() {
        return realMainEntityFieldName;
    }


    /**
     * Each setter returns this, so a configuration can be built in one chained expression.
     */
    public ShowHisVersionEntity setEntityFieldName(String entityFieldName) {
        this.entityFieldName = entityFieldName;
        return this;
    }


    public ShowHisVersionEntity setEntityBoidName(String entityBoidName) {
        this.entityBoidName = entityBoidName;
        return this;
    }
    
    

    public ShowHisVersionEntity setParentEntityBoidName(String parentEntityBoidName) {
        this.parentEntityBoidName = parentEntityBoidName;
        return this;
    }


    /**
     * Marks the entry as a main entity field; pair it with setRealMainEntityFieldName, since the
     * helper checks that name against the requested fields.
     */
    public ShowHisVersionEntity setMainEntityField(boolean isMainEntityField) {
        this.isMainEntityField = isMainEntityField;
        return this;
    }


    public ShowHisVersionEntity setRealMainEntityFieldName(String realMainEntityFieldName) {
        this.realMainEntityFieldName = realMainEntityFieldName;
        return this;
    }

    /**
     * Lists every field, including defaults; the helper logs this text before querying each
     * entity.
     */
    @Override
    public String toString() {
        return "ShowHisVersionEntity{" + "entityName='" + entityName + '\'' + ", listBoidName='"
            + listBoidName + '\'' + ", listFieldName='" + listFieldName + '\'' + ", entityBoidName='"
            + entityBoidName + '\'' + ", entityFieldName='" + entityFieldName + '\''
            + ", parentEntityName='" + parentEntityName + '\'' + ", listParentIdName='"
            + listParentIdName + '\'' + ", parentEntityBoidName='" + parentEntityBoidName + '\''
            + ", entryEntityParentIdName='" + entryEntityParentIdName + '\'' + ", isMainEntityField="
            + isMainEntityField + ", realMainEntityFieldName='" + realMainEntityFieldName + '\''
            + '}';
    }
}
