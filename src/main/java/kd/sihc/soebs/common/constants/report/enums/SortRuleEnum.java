package kd.sihc.soebs.common.constants.report.enums;

/**
 * Sort rules of a display plan's column (field sortrule of the plan's display rows).
 */
public enum SortRuleEnum {

    NONE("0");

    private final String type;

    SortRuleEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
