// Stand-in for the HR platform enum kd.hr.hbp.common.constants.org.OrgTreeDynEnum: the entities an org tree is built from.
package kd.hr.hbp.common.constants.org;

public enum OrgTreeDynEnum {
    ADMIN_STRUCT("haos_adminorgstructure"),
    ADMIN_MAIN_ENTITY("haos_adminorghr");

    private final String dynEntity;

    OrgTreeDynEnum(String dynEntity) {
        this.dynEntity = dynEntity;
    }

    public String getDynEntity() {
        return dynEntity;
    }
}
