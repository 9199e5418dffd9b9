// Stand-in for the HR platform enum kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType: history-model operations.
package kd.hr.hbp.common.constants.newhismodel;

public enum EnumHisOperateType {
    SAVE_VERSION("save_version");

    private final String type;

    EnumHisOperateType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
